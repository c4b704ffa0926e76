package com.google.android.gms.internal.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for the ad SDK: an ad request being built. */
public final class r72 {
    final Set<String> testDevices = new HashSet<>();
    final Set<String> emulatorLiveAds = new HashSet<>();
    final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras = new HashMap<>();
    String contentUrl;
    boolean enabledA;
    boolean enabledB;
    Date birthday;
    int gender;
    Location location;

    public void b(String testDevice) {
        testDevices.add(testDevice);
    }

    public void c(String device) {
        emulatorLiveAds.add(device);
    }

    public void a(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void a(Class<? extends MediationExtrasReceiver> adapterClass, Bundle extras) {
        networkExtras.put(adapterClass, extras);
    }

    public void a(boolean enabled) {
        enabledA = enabled;
    }

    public void b(boolean enabled) {
        enabledB = enabled;
    }

    public void a(Date birthday) {
        this.birthday = birthday;
    }

    public void a(int gender) {
        this.gender = gender;
    }

    public void a(Location location) {
        this.location = location;
    }
}
