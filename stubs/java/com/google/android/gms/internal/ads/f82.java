package com.google.android.gms.internal.ads;

/** Stand-in for the ad SDK: the initialization settings. */
public final class f82 {
}
