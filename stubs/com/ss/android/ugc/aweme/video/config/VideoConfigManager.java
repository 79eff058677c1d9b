/* Stand-in for the player kit's video config manager (vendor code no registry serves): holds the config provider the
   host sets; without one, every player type gets a plain PlayerConfig. */
package com.ss.android.ugc.aweme.video.config;

import com.ss.android.ugc.playerkit.model.PlayerConfig;

public final class VideoConfigManager {
    private static final VideoConfigManager INSTANCE = new VideoConfigManager();

    /** The host's player settings. */
    public interface ConfigProvider {
        PlayerConfig getPlayerConfig(PlayerConfig.Type type, boolean canBorrow, boolean useBytevc1);
    }

    private ConfigProvider configProvider = (type, canBorrow, useBytevc1) -> new PlayerConfig();

    public static VideoConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public void setConfigProvider(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }
}
