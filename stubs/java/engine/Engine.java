package engine;

/**
 * Stand-in for the native engine, its Java side: reads and clears the record of calls that the
 * engine stand-in (stubs/engine/engine.c, built as lib.so) keeps, and sets the day number that
 * its nativeGetDayReward answers.
 */
public final class Engine {
    static {
        System.loadLibrary("");
    }

    private Engine() {
    }

    public static native String[] calls();

    public static native void clear();

    public static native void setDayReward(int day);
}
