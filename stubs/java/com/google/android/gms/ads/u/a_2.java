package com.google.android.gms.ads.u;

/** Stand-in for the ad SDK: a listener that an interstitial keeps. */
public interface a_2 {
}
