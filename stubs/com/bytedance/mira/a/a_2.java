package com.bytedance.mira.a;

/**
 * Stand-in for the vendor plugin runtime's install/load event callback (not served by any
 * registry): one call per event code of a plugin package.
 */
public interface a_2 {

    void a(int errCode, String pluginPackageName, int fromVersion, long spanTime, Throwable exception, long traffic);
}
