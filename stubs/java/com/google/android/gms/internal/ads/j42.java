package com.google.android.gms.internal.ads;

/** Stand-in for the ad SDK: an ad click listener. */
public interface j42 {
}
