package com.elrefen.skyblock;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdManager implements InterstitialAds.InterstitialListener, RewardedAds.RewardListener {
    private InterstitialAds rewardedLoader;
    private RewardedAds interstitialLoader;
    private int currentAdIndex = -1;
    public RewardTracker rewardTracker = new RewardTracker();

    public AdManager(Context context, mActivity versionActivity) {
        MobileAds.initialize(versionActivity, AppConfig.getInstance().settingF);
        rewardedLoader = new InterstitialAds(context, versionActivity, this);
        interstitialLoader = new RewardedAds(context, versionActivity, this);

        rewardTracker.init();
    }
    void setPersonalizedAds(boolean personalized) {
        String npaValue = personalized ? "0" : "1";
        if (rewardedLoader != null) {
            rewardedLoader.npaValue = npaValue;
        }
        if (interstitialLoader != null) {
            interstitialLoader.npaValue = npaValue;
        }
    }

    @Override
    public void onAdLoaded() {
    }

    public void onAdRefresh() {
    }

    public void pauseRewardedAds(){
        rewardedLoader.showAd(false);
    }

    public void setCurrentAdIndex(int index) {
        currentAdIndex = index;
        interstitialLoader.showWithReward(index);
    }
    @Override
    public void onRewardResult(int result, int rewardedAdState) {
        if(mActivity.activity != null) {
            int index = (result == -1) ? result : currentAdIndex;
            mActivity versionActivity = (mActivity) mActivity.activity;
            versionActivity.nativeRewardAds(index, rewardedAdState);
        }
    }



    @Override
    public void onAdFailed() {
        rewardedLoader.showAd(true);
    }
}
