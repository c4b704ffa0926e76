/*
 * A thin interstitial ad wrapper that delegates each call to a w72 created from the context.
 * Loading, showing, the listener and the ad unit and mode setters all pass straight through, and
 * isLoaded reports the w72's state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.j42;
import com.google.android.gms.internal.ads.w72;

public final class InterstitialAd {
    private final w72 a;

    public InterstitialAd(Context context) {
        this.a = new w72(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final void loadAd(AdRequest adRequest) {
        // Hands the w72 the request's s72 taken from AdRequest.a(), not the AdRequest itself.
        this.a.a(adRequest.a());
    }

    public final boolean isLoaded() {
        return this.a.b();
    }

    public final void show() {
        this.a.c();
    }

    public final void setAdListener(AdListener adListener) {
        // The listener is always registered as an AdListener, and if it also implements j42 it is
        // registered again under that type. A null listener clears the j42 slot as well, while a
        // non-null listener that is not a j42 leaves that slot as it was.
        this.a.a(adListener);

        if (adListener != null && (adListener instanceof j42)) {
            this.a.a((j42) adListener);
            return;
        }
        if (adListener == null) {
            this.a.a((j42) null);
        }
    }

    public final void setImmersiveMode(boolean immersiveModeEnabled) {
        this.a.b(immersiveModeEnabled);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(com.google.android.gms.ads.u.d listener) {
        this.a.a(listener);
    }

    public final void a(com.google.android.gms.ads.u.a_2 listener) {
        this.a.a(listener);
    }

    public final Bundle getAdMetadata() {
        return this.a.a();
    }

    public final void a(boolean enabled) {
        this.a.a(enabled);
    }
}
