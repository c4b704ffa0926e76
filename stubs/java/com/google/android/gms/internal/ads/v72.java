package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Stand-in for the ad SDK: the SDK's entry point, one instance. */
public final class v72 {
    private static final v72 instance = new v72();
    Context context;
    String appId;

    public static v72 b() {
        return instance;
    }

    public void a(Context context, String appId, f82 settings, Object listener) {
        this.context = context;
        this.appId = appId;
    }

    public RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
