/* Stand-in for the player kit's video config manager (vendor code no registry serves), the older name of its player
   config manager: its config provider and depend are the player config the kit's start hands PlayerConfigManager, its
   experiment that manager's experiment. */
package com.ss.android.ugc.aweme.video.config;

public final class VideoConfigManager {
    private static final VideoConfigManager INSTANCE = new VideoConfigManager();

    public static VideoConfigManager getInstance() {
        return INSTANCE;
    }

    public ISimPlayerConfig getConfigProvider() {
        return PlayerConfigManager.getInstance().getConfig();
    }

    public ISimPlayerConfig getDepend() {
        return PlayerConfigManager.getInstance().getConfig();
    }

    public IPlayerExperiment getExperiment() {
        return PlayerConfigManager.getInstance().getExperiment();
    }
}
