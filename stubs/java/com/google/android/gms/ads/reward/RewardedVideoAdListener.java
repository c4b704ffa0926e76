package com.google.android.gms.ads.reward;

/** Stand-in for the ad SDK: a rewarded ad's events; V() loaded, P() opened, M() closed. */
public interface RewardedVideoAdListener {
    void M();

    void P();

    void Q();

    void V();

    void e();

    void f();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
