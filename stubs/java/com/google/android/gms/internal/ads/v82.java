package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;

/** Stand-in for the ad SDK: video lifecycle callbacks handed to a video controller. */
public final class v82 {
    final VideoController.VideoLifecycleCallbacks callbacks;

    public v82(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
