/*
 * An ad request assembled through a fluent Builder. Each setter hands its value to the builder's
 * r72 and returns the builder for chaining. build wraps that r72 in a new s72 held by the request,
 * and InterstitialAd.loadAd reads that s72 back through a().
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.r72;
import com.google.android.gms.internal.ads.s72;

import java.util.Date;

public final class AdRequest {
    private final s72 a;

    private AdRequest(Builder builder) {
        this.a = new s72(builder.a);
    }

    public final s72 a() {
        return this.a;
    }

    public static final class Builder {
        private final r72 a = new r72();

        /**
         * Every new builder first passes a fixed identifier to r72.b, the same call addTestDevice
         * makes, so that identifier is registered before any caller setting.
         */
        public Builder() {
            this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public final Builder setContentUrl(String contentUrl) {
            this.a.a(contentUrl);
            return this;
        }

        public final Builder addTestDevice(String identifier) {
            this.a.b(identifier);
            return this;
        }

        public final Builder addNetworkExtrasBundle(Class<? extends com.google.android.gms.ads.mediation.MediationExtrasReceiver> adapterClass, Bundle extras) {
            this.a.a(adapterClass, extras);
            // Only AdMob adapter extras with a true _emulatorLiveAds flag trigger the extra r72.c
            // call with the same fixed identifier; other adapters just have their extras recorded.
            // For the AdMob adapter, extras must be non-null because getBoolean is called on it.
            if (adapterClass.equals(AdMobAdapter.class) && extras.getBoolean("_emulatorLiveAds")) {
                this.a.c("B3EEABB8EE11C2BE770B684D95219ECB");
            }
            return this;
        }

        /**
         * b and a both take a boolean but route to r72.a and r72.b respectively, so the two are
         * not interchangeable.
         */
        @Deprecated
        public final Builder b(boolean enabled) {
            this.a.a(enabled);
            return this;
        }

        /**
         * Each call creates a new AdRequest from the builder's r72 as it stands at that moment.
         */
        public final AdRequest build() {
            return new AdRequest(this);
        }

        @Deprecated
        public final Builder setBirthday(Date birthday) {
            this.a.a(birthday);
            return this;
        }

        @Deprecated
        public final Builder setGender(int gender) {
            this.a.a(gender);
            return this;
        }

        public final Builder setLocation(Location location) {
            this.a.a(location);
            return this;
        }

        @Deprecated
        public final Builder a(boolean enabled) {
            this.a.b(enabled);
            return this;
        }
    }
}
