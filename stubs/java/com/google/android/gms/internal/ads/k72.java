package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** Stand-in for the ad SDK: a video controller. */
public interface k72 {
    void a(v82 callbacks) throws RemoteException;
}
