package com.google.ads.consent;

/** Stand-in for the ad consent SDK: the user's consent status. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
