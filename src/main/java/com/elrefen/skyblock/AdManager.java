/*
 * Initializes the mobile ads SDK with the configured app id, builds one interstitial helper and
 * one rewarded helper, and passes their callbacks on to the native side through mActivity. The
 * constructor has to run first, because the helpers are created only after MobileAds.initialize.
 * showRewardedAd saves the requested index so that onRewardResult can report it, and a failed
 * interstitial triggers showAd(true).
 */
package com.elrefen.skyblock;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdManager implements InterstitialAds.InterstitialListener, RewardedAds.RewardListener {
    private InterstitialAds interstitialAds;
    private RewardedAds rewardedAds;
    /**
     * Stays -1 until showRewardedAd is first called, then holds the index of the most recent
     * request.
     */
    private int currentAdIndex = -1;
    public RewardTracker rewardTracker = new RewardTracker();

    public AdManager(Context context, mActivity activity) {
        MobileAds.initialize(activity, AppConfig.getInstance().adAppId);
        interstitialAds = new InterstitialAds(context, activity, this);
        rewardedAds = new RewardedAds(context, activity, this);

        rewardTracker.init();
    }
    void setPersonalizedAds(boolean personalized) {
        // Personalized ads give "0" and non-personalized give "1", and both helpers get the same
        // value.
        String npaValue = personalized ? "0" : "1";
        if (interstitialAds != null) {
            interstitialAds.npaValue = npaValue;
        }
        if (rewardedAds != null) {
            rewardedAds.npaValue = npaValue;
        }
    }

    @Override
    public void onAdLoaded() {
    }

    public void onAdRefresh() {
    }

    public void showInterstitialAd(){
        interstitialAds.showAd(false);
    }

    public void showRewardedAd(int index) {
        currentAdIndex = index;
        rewardedAds.showWithReward(index);
    }
    @Override
    public void onRewardResult(int result, int rewardedAdState) {
        if(mActivity.activity != null) {
            // A result of -1 is passed on as the index itself, and any other result reports the
            // index saved by the last showRewardedAd.
            int index = (result == -1) ? result : currentAdIndex;
            mActivity.nativeRewardAds(index, rewardedAdState);
        }
    }



    @Override
    public void onAdFailed() {
        interstitialAds.showAd(true);
    }
}
