/*
 * Holds a k72 controller and a VideoLifecycleCallbacks under one lock and pairs them whichever
 * arrives first. Setting callbacks with no controller only stores them, and a later a(k72) replays
 * them onto the new controller wrapped in a v82.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.fl;
import com.google.android.gms.internal.ads.k72;
import com.google.android.gms.internal.ads.v82;

public final class VideoController {
    private final Object lock = new Object();
    private VideoLifecycleCallbacks c;
    private k72 b;

    public final void a(k72 controller) {
        synchronized (this.lock) {
            this.b = controller;
            // Calling setVideoLifecycleCallbacks while already holding the lock works because Java
            // monitors are reentrant.
            if (this.c != null) {
                setVideoLifecycleCallbacks(this.c);
            }
        }
    }

    public final k72 a() {
        k72 current;
        synchronized (this.lock) {
            current = this.b;
        }
        return current;
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks videoLifecycleCallbacks) {
        Preconditions.checkNotNull(videoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.c = videoLifecycleCallbacks;
            if (this.b == null) {
                return;
            }
            try {
                this.b.a(new v82(videoLifecycleCallbacks));
            } catch (RemoteException e) {
                fl.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    /**
     * Every hook has an empty default body, so subclasses override only the ones they need.
     */
    public static class VideoLifecycleCallbacks {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }

        public void onVideoMute(boolean isMuted) {
        }
    }
}
