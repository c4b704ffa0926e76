package com.google.android.gms.internal.ads;

/** Stand-in for the ad SDK: the video options builder. */
public final class y82 {
    public boolean b;
    public boolean c_3;
    public boolean d;
}
