// Stand-in for the player kit (vendor code no registry serves): the preload config the kit's start hands on.
package com.ss.android.ugc.aweme.video.preload;

public final class PreloadConfigManager {
    private static final PreloadConfigManager INSTANCE = new PreloadConfigManager();
    private volatile IVideoPreloadConfig config;

    public static PreloadConfigManager getInstance() {
        return INSTANCE;
    }

    public PreloadConfigManager setConfig(IVideoPreloadConfig config) {
        this.config = config;
        return this;
    }

    public IVideoPreloadConfig getConfig() {
        return config;
    }
}
