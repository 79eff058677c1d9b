package com.bytedance.mira.plugin;

/**
 * Stand-in for the vendor plugin runtime's plugin record (not served by any registry).
 */
public class Plugin {

    public String mPackageName;
    public int mVersionCode;
    public int mLifeCycle;
}
