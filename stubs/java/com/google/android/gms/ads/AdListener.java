package com.google.android.gms.ads;

/** Stand-in for the ad SDK: an ad's events; a() closed, d() loaded. */
public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
