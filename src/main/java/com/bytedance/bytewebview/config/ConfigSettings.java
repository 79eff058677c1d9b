package com.bytedance.bytewebview.config;

/**
 * The template managers' default web view configuration (getSettings()); the managers create it
 * with its flag off and nothing in the tree reads more of it.
 */
public class ConfigSettings {
    private final boolean enabled;

    public ConfigSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
