package com.google.android.gms.ads.mediation;

/** Stand-in for the ad SDK: a mediation network adapter. */
public interface MediationExtrasReceiver {
}
