/*
 * Stand-in for the cert manager's plugin registry (renamed name, not served by any registry): keeps the face-verify
 * plugin the host registers.
 */
package com.ss.android.cert.manager;

import com.ss.android.bytedcert.b_2;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private b_2 plugin;

    public static e_2 a() {
        return INSTANCE;
    }

    public void a(b_2 plugin) {
        this.plugin = plugin;
    }

    public b_2 getPlugin() {
        return plugin;
    }
}
