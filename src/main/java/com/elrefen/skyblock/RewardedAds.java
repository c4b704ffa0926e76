/*
 * Wraps the rewarded video ad obtained from MobileAds, acting as its own SDK listener. The
 * constructor attaches the listener and starts a load. Each SDK event becomes an
 * onRewardResult(id, status) call. Status is 1 when loaded, 0 when closed or failed to load, and
 * -1 otherwise. Id is -1 except for onRewarded, which reports the reward given to showWithReward.
 * Closes and load failures trigger another load, capped by retryCount.
 */
package com.elrefen.skyblock;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAds implements RewardedVideoAdListener{


    public interface RewardListener {
        public void onRewardResult(int id,int status);
    }
    private RewardListener listener = null;

    private RewardedVideoAd rewardedAd;
    public String npaValue = "0";
    private String testDevice = AppConfig.getInstance().testDevice;
    private String testDevice2 =  AppConfig.getInstance().testDevice2;
    private String testDevice3 =  AppConfig.getInstance().testDevice3;


    /**
     * Caps loads at 5 until onRewardedVideoAdLoaded resets it. After 5 consecutive failures no further
     * load happens.
     */
    public int retryCount = 0;
    public RewardedAds(Context context,mActivity activity,RewardListener listener) {
        this.listener = listener;

        // The ad instance is tied to the activity, not to the context parameter.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedAd.setRewardedVideoAdListener(this);
        loadAd();
    }

    private void loadAd(){

        // No load is issued while an ad is loaded.
        if(!rewardedAd.isLoaded()) {
            // Example: five failed loads raise retryCount to 5, and the sixth call does nothing.
            // Closes after successful shows also count, since only a finished load resets the
            // counter.
            if(retryCount<5) {
                retryCount = retryCount + 1;
                Bundle extras = new Bundle();
                extras.putString("npa", npaValue);
    
                
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                builder.addTestDevice(testDevice);
                builder.addTestDevice(testDevice2);
                builder.addTestDevice(testDevice3);
                AdRequest adRequest = builder.build();
                
                
                // The unit id is read from AppConfig on every load.
                String unitId = AppConfig.getInstance().rewardedAdUnitId;
                rewardedAd.loadAd(unitId, adRequest);
            }
        }
    }


    @Override
    public void onRewardedVideoAdClosed() {

        // A close reports the same status 0 as a failed load, so status alone cannot tell them
        // apart. The reload readies the next ad.
        notifyListener(-1,0);
        loadAd();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        notifyListener(-1,-1);
    }

    @Override
    public void onRewardedVideoStarted() {
        notifyListener(-1,-1);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

           // The reset comes before the listener call, so reloads triggered from the callback are
           // not capped by earlier failures.
           retryCount = 0;
           notifyListener(-1,1);

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The 1 is only a marker; notifyListener replaces it with currentReward.
        notifyListener(1,-1);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode){
        notifyListener(-1,0);
        loadAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        notifyListener(-1,-1);
    }

    private int currentReward = 0;

    /**
     * Does nothing when no ad is loaded: currentReward is left unchanged and no callback is sent.
     */
    public void showWithReward(int reward) {

        if(rewardedAd.isLoaded()) {


            // Set before show() so that onRewarded during playback reports this value.
            currentReward = reward;
            rewardedAd.show();
        }

    }


    /**
     * Completion sends nothing; the reward is reported only through onRewarded.
     */
    @Override
    public void onRewardedVideoCompleted() {

    }

    // Any id other than -1 is replaced by the reward requested in showWithReward
    private void notifyListener(int id,int status){
        try {
            if(listener!=null) {

                // Example: after showWithReward(50), onRewarded calls notifyListener(1, -1), which
                // becomes onRewardResult(50, -1).
                if(id != -1){
                    id = currentReward;
                }


                listener.onRewardResult(id,status);
            }
        }catch (Exception e){
            // Listener exceptions are printed and swallowed, so they do not propagate into the ads
            // SDK callback.
            e.printStackTrace();

        }
    }

}
