/*
 * A static entry point that initializes ads through the singleton returned by v72.b() and hands
 * out the rewarded video instance from that same singleton.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.f82;
import com.google.android.gms.internal.ads.v72;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        initialize(context, appId, null);
    }

    @Deprecated
    public static void initialize(Context context, String appId, Settings options) {
        v72 instance = v72.b();

        // A non-null Settings never reaches v72: Settings.a throws, and the line after it throws a
        // NullPointerException in any case.
        if (options != null) {
            options.a();
            throw null;
        }
        instance.a(context, appId,null, null);
    }

    public static final class Settings {

        final f82 a() {
            throw null;
        }
    }

    public static com.google.android.gms.ads.reward.RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return v72.b().a(context);
    }
}
