/*
 * An immutable copy of three boolean video settings, taken from a y82 at construction.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.y82;

public final class VideoOptions {
    private final boolean b;
    private final boolean c;
    private final boolean a;

    /**
     * The getters do not follow field order: a() returns builder.d, b() returns builder.c_3, and
     * c() returns builder.b.
     */
    public VideoOptions(y82 builder) {
        this.a = builder.b;
        this.b = builder.c_3;
        this.c = builder.d;
    }

    public final boolean a() {
        return this.c;
    }

    public final boolean b() {
        return this.b;
    }

    public final boolean c() {
        return this.a;
    }
}
