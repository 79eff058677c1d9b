package com.bytedance.android.a.b.a;

/**
 * Stand-in for the ad tracker SDK (third-party track-url sender; not served by any registry), under the renamed name its callers use: the device values the host
 * gives: MAC (a), Android id (b), device id (c), open UDID (d), IP address (e).
 */
public abstract class a_2 {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();
}
