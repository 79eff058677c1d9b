/*
 * Forwards resolution, volume, mute and external-log settings from the simkit player interface to
 * the wrapped player config setter. When that setter is null, each call does nothing.
 */
package com.ss.android.ugc.aweme.simkit.impl.adapters;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;

/**
 * ConfigSetterAdapter
 * <p>
 * This class is an adapter of {@link IPlayer.IConfigSetter} which depends on {@link SimPlayerApi.ConfigSetter}.
 */
public class ConfigSetterAdapter implements IPlayer.IConfigSetter {

    /**
     * May be null; each method checks it first and does nothing if it is null.
     */
    private SimPlayerApi.ConfigSetter configSetter;

    public ConfigSetterAdapter(SimPlayerApi.ConfigSetter configSetter) {
        this.configSetter = configSetter;
    }

    @Override
    public void configResolution(IResolution resolution) {
        if (this.configSetter != null) {
            this.configSetter.configResolution(resolution);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (this.configSetter != null) {
            this.configSetter.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void mute() {
        if (this.configSetter != null) {
            this.configSetter.mute();
        }
    }

    @Override
    public void unmute() {
        if (this.configSetter != null) {
            this.configSetter.unmute();
        }
    }

    @Override
    public void setExternalLog(String info) {
        if (this.configSetter != null) {
            this.configSetter.setExternalLog(info);
        }
    }
}
