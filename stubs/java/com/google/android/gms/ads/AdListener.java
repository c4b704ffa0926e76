package com.google.android.gms.ads;

/** Stand-in for the ad SDK: an ad's events. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
