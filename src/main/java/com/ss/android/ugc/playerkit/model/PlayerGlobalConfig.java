package com.ss.android.ugc.playerkit.model;

/**
 * Process-wide player settings: the preload kind, the texture renderer's release, the strategy
 * centre's state and whether the bitrate may change while playing.
 */
public interface PlayerGlobalConfig {
    int getPreloadType();

    void releaseTextureRender();

    boolean isStrategyCenterInitialized();

    boolean isDynamicBitrateEnable();
}
