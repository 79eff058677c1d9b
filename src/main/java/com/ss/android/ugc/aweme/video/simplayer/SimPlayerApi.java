package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;

/**
 * The simple player as the kit drives it: its settings and its state.
 */
public interface SimPlayerApi {
    interface ConfigSetter {
        void configResolution(IResolution resolution);

        void setVolume(float leftVolume, float rightVolume);

        void mute();

        void unmute();

        void setExternalLog(String info);
    }

    interface PlayState2 {
        boolean isPlaying();

        boolean isPaused();

        boolean isStopped();

        boolean isLoading();

        int getState();
    }
}
