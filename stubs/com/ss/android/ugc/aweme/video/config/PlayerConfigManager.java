// Stand-in for the player kit (vendor code no registry serves): the player config and experiment the kit's start hands on.
package com.ss.android.ugc.aweme.video.config;

public final class PlayerConfigManager {
    private static final PlayerConfigManager INSTANCE = new PlayerConfigManager();
    private volatile IPlayerExperiment experiment;
    private volatile ISimPlayerConfig config;

    public static PlayerConfigManager getInstance() {
        return INSTANCE;
    }

    public PlayerConfigManager setExperiment(IPlayerExperiment experiment) {
        this.experiment = experiment;
        return this;
    }

    public PlayerConfigManager setConfig(ISimPlayerConfig config) {
        this.config = config;
        return this;
    }

    public IPlayerExperiment getExperiment() {
        return experiment;
    }

    public ISimPlayerConfig getConfig() {
        return config;
    }
}
