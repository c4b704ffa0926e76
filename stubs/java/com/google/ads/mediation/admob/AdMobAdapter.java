package com.google.ads.mediation.admob;

/** Stand-in for the ad SDK: the AdMob network's adapter, named by the network extras of a request. */
public final class AdMobAdapter implements com.google.android.gms.ads.mediation.MediationExtrasReceiver {
}
