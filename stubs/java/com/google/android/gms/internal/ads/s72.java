package com.google.android.gms.internal.ads;

/** Stand-in for the ad SDK: a built ad request. */
public final class s72 {
    final r72 builder;

    public s72(r72 builder) {
        this.builder = builder;
    }
}
