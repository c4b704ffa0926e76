package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.u.a_2;
import com.google.android.gms.ads.u.d;

/**
 * Stand-in for the ad SDK: an interstitial ad. Its network always fills: a load makes it loaded and calls
 * the listener's onAdLoaded(); showing a loaded ad makes it not loaded and calls onAdClosed() as it closes.
 * Callbacks come on the main thread after the call has returned.
 */
public final class w72 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Bundle metadata = new Bundle();
    final Context context;
    AdListener listener;
    j42 clickListener;
    d listenerD;
    a_2 listenerA2;
    String adUnitId;
    s72 request;
    boolean immersiveMode;
    boolean enabled;
    private boolean loaded;

    public w72(Context context) {
        this.context = context;
    }

    public void a(s72 request) {
        this.request = request;
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(j42 listener) {
        clickListener = listener;
    }

    public void a(d listener) {
        listenerD = listener;
    }

    public void a(a_2 listener) {
        listenerA2 = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public Bundle a() {
        return metadata;
    }
}
