package com.bytedance.mira.plugin.hook.flipped;

/**
 * Stand-in for the vendor plugin runtime's hidden-API hook (not served by any registry): the host loads no plugins,
 * so there is nothing to open up.
 */
public final class b {
    private b() {
    }

    public static void a() {
    }
}
