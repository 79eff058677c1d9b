package com.ss.android.ugc.aweme.video.simplayer;

import android.graphics.Bitmap;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

import java.util.concurrent.Callable;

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

    interface InfoProvider {
        PlayData getCurrentPrepareData();

        int getWidth();

        int getHeight();

        IResolution[] getSupportedResolutions();

        IResolution getCurrentResolution();

        int getResolutionBitrate(IResolution resolution);

        IPlayer.PlayerState getVideoInfo();

        long getDuration();

        long getCurrentPosition();

        int getWatchedDuration();

        void startSamplePlayProgress();

        void startSamplePlayProgress(int interval);

        void stopSamplePlayProgress();

        int getDropCount();

        void startLoadProgressThumbRx();

        Callable<ProgressThumbHolder> getProgressThumbRx(float progress);

        Bitmap getProgressThumb(float progress);

        String getPlayerVersion();

        int getCodecName();

        int getCodecId();

        String getCurrentPlayingUrl();

        float getVideoOriginFramesPerSecond();

        float getVideoOutputFramesPerSecond();

        float getVideoDecodeFramesPerSecond();

        float getBitrate();

        boolean isOSPlayer();

        PlayerConfig.Type getPlayerType();

        int getInnerType();

        boolean isPlaybackUsedSR();

        float getInfo(int key);

        boolean isMute();

        OnUIPlayListener getOnUIPlayListener();

        float getSpeed();
    }
}
