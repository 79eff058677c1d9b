package com.bytedance.sdk.mobiledata.config;

/**
 * What the host tells the free-data SDK about itself: ids, app, login state and platform.
 */
public interface b {
    int a();

    String b();

    int c();

    String d();

    boolean e();

    String f();

    String g();
}
