package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for the ad SDK: its log. */
public final class fl {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
