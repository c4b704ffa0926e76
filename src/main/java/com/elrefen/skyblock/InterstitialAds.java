/*
 * Manages one interstitial ad unit from AppConfig. The constructor registers SDK callbacks and
 * starts the first load. Every request is built the same way, with the npa extra read from
 * npaValue at build time and three test devices. A closed ad triggers a reload, and a failed load
 * is retried once per failure streak counted in static loadFailures. showAd either shows a ready
 * ad or requests one, and reports to the InterstitialListener through onAdLoaded and onAdFailed.
 */
package com.elrefen.skyblock;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds {

    public interface InterstitialListener {
        void  onAdLoaded();
        void onAdFailed();
    }
    private InterstitialListener listener = null;
    /**
     * Read each time a request is built. The constructor's first request always uses "0", because
     * callers can only change this after construction.
     */
    public String npaValue = "0";

    private InterstitialAd interstitialAd;
    /**
     * Test device ids are copied once, at construction, from the AppConfig singleton.
     */
    private String testDevice = AppConfig.getInstance().testDevice;
    private String testDevice2 = AppConfig.getInstance().testDevice2;
    private String testDevice3 = AppConfig.getInstance().testDevice3;

    /**
     * Static, so shared by all instances. It counts load failures since the last reset in onAdLoaded() or
     * showAd.
     */
    public static int loadFailures = 0;

    public InterstitialAds(Context context,mActivity activity, InterstitialListener listener) {
        this.listener = listener;

        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AppConfig.getInstance().interstitialAdUnitId);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                loadFailures = 0;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Example: the first failure sees 0, reloads and raises the count to 1. A second
                // failure sees 1, so it only counts up. After that, only onAdClosed or showAd
                // issues another load.
                if (loadFailures <= 0) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", npaValue);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    builder.addTestDevice(testDevice);
                    builder.addTestDevice(testDevice2);
                    builder.addTestDevice(testDevice3);
                    AdRequest adRequest = builder.build();
                    interstitialAd.loadAd(adRequest);
                }


                // Counts every failure, including ones that triggered a retry.
                loadFailures = loadFailures + 1;
            }

            @Override
            public void onAdClosed() {
                // Reloads after each close, so the next showAd can find an ad ready. loadFailures
                // is left as it is.
                Bundle extras = new Bundle();
                extras.putString("npa", npaValue);
                
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                builder.addTestDevice(testDevice);
                builder.addTestDevice(testDevice2);
                builder.addTestDevice(testDevice3);
                AdRequest adRequest = builder.build();
                interstitialAd.loadAd(adRequest);
            }

        });


        // The initial load; the listener above is already attached, so its failure gets the single
        // retry.
        Bundle extras = new Bundle();

        extras.putString("npa", npaValue);



        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        builder.addTestDevice(testDevice);
        builder.addTestDevice(testDevice2);
         builder.addTestDevice(testDevice3);
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);



    }

    public void onAdLoaded(){
        try {
            if(listener!=null) {
                listener.onAdLoaded();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void  onAdFailed(){
        try {
            if(listener!=null) {
                listener.onAdFailed();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Shows the interstitial if one is loaded, otherwise requests a new one.
    public void showAd(boolean isRetry){
        // Resetting here lets a failure of the load issued below be retried once again.
        loadFailures =0;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Reported right after show(), not when loading completes.
            onAdLoaded();
        }else{
            Bundle extras = new Bundle();

            extras.putString("npa", npaValue);



            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            builder.addTestDevice(testDevice);
            builder.addTestDevice(testDevice2);
            builder.addTestDevice(testDevice3);
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);

            // With isRetry true the listener gets no callback at all.
            if(!isRetry) {
                onAdFailed();
            }

        }

    }



}
