package com.google.android.gms.common.internal;

/** Stand-in for the ad SDK: its precondition check. */
public final class r {
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
