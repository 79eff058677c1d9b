package com.bytedance.morpheus.mira.plugin;

/**
 * Stand-in for the vendor plugin loader's plugin description (not served by any registry).
 */
public class PluginInfo {

    public String packageName;
    public int versionCode;
}
