package com.bytedance.android.a.a;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: the request headers the
 * host gives: user agent (a), device id (b), channel (c), version code (d).
 */
public abstract class h_2 {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();
}
