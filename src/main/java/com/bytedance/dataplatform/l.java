package com.bytedance.dataplatform;

/**
 * Switch of the experiment client: while off, experiment values are their defaults (except where the caller asks for
 * the production value always).
 */
public class l {
    static volatile boolean enabled = true;

    public static void a(boolean enable) {
        enabled = enable;
    }
}
