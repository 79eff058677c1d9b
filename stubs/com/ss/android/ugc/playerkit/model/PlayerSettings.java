// Stand-in for the player kit (vendor code no registry serves): the player settings: the host's global config; no bit-rate model runs
// on this host, so its threshold is -1 (off).
package com.ss.android.ugc.playerkit.model;

public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();
    private volatile PlayerGlobalConfig globalConfig;

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    public void setGlobalConfig(PlayerGlobalConfig config) {
        globalConfig = config;
    }

    public double getBitrateModelThreshold() {
        return -1;
    }

    /** Whether the bit-rate may change with the measured speed, as the host's global config says (off without one). */
    public boolean isDynamicBitrateEnable() {
        PlayerGlobalConfig config = globalConfig;
        return config != null && config.isDynamicBitrateEnable();
    }

    /** How video is rendered (0, the platform's surface); no texture renderer on this host. */
    public int getRenderType() {
        return 0;
    }

    public boolean isUseVideoTextureRenderer() {
        return false;
    }
}
