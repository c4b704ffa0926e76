package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java half, the part of the sound engine that the app starts and closes. It
 * keeps the context that init gives it until close.
 */
public class FMOD {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static void close() {
        context = null;
    }
}
