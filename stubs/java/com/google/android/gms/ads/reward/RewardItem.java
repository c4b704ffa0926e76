package com.google.android.gms.ads.reward;

/** Stand-in for the ad SDK: the reward that a rewarded ad grants. */
public interface RewardItem {
}
