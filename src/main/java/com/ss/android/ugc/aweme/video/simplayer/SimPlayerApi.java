/*
 * Describes the sim player as the kit sees it, through three nested interfaces. ConfigSetter
 * handles resolution, volume, mute and external log text, and PlayState2 reports the play state.
 * InfoProvider covers what the player knows of its video, plus its own play controls. Most of
 * InfoProvider's paired default methods answer for each other, so an implementer supplies one name
 * of each pair. The remaining defaults give zero, false or null for figures an engine does not
 * report.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import android.graphics.Bitmap;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.concurrent.Callable;

/**
 * The simple player as the kit drives it: its settings and its state.
 */
public interface SimPlayerApi {
    /**
     * setVolume here takes separate left and right channel levels, unlike SimPlayer.setVolume's
     * single level.
     */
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

    /**
     * What a player tells of its video. The kit's adapters read one set of names and the sim player's adapter
     * (SimPlayerAdapter) writes another: where both name one thing, each name's default reads the other, so an
     * implementer gives either; what only one side knows is unknown (-1, 0, null) on the other.
     */
    interface InfoProvider {
        /**
         * An implementer that overrides neither method of a pair gets endless mutual recursion and
         * a StackOverflowError on the first call. For example, overriding only getWidth makes
         * getVideoWidth return that width.
         */
        default PlayData getCurrentPrepareData() { return getPlayerInfo(); }
        default PlayData getPlayerInfo() { return getCurrentPrepareData(); }

        default int getWidth() { return getVideoWidth(); }
        default int getVideoWidth() { return getWidth(); }

        default int getHeight() { return getVideoHeight(); }
        default int getVideoHeight() { return getHeight(); }

        default IResolution[] getSupportedResolutions() { return getResolutions(); }
        default IResolution[] getResolutions() { return getSupportedResolutions(); }

        default IPlayer.PlayerState getVideoInfo() { return getPlayerState(); }
        default IPlayer.PlayerState getPlayerState() { return getVideoInfo(); }

        /**
         * This pair is not a cycle: prepareNothing is an empty end, so both do nothing unless
         * overridden.
         */
        default void startLoadProgressThumbRx() { prepareNothing(); }
        default void prepareNothing() { }

        /**
         * Same mutual fallback as the getter pairs: overriding neither getProgressThumbRx nor
         * getThumbTask overflows the stack.
         */
        default Callable<ProgressThumbHolder> getProgressThumbRx(float progress) { return getThumbTask(progress); }
        default Callable<ProgressThumbHolder> getThumbTask(float progress) { return getProgressThumbRx(progress); }

        /**
         * getThumbAtPercent ends this chain with null, so getProgressThumb returns null unless one
         * of the two is overridden.
         */
        default Bitmap getProgressThumb(float progress) { return getThumbAtPercent(progress); }
        default Bitmap getThumbAtPercent(float progress) { return null; }

        default String getCurrentPlayingUrl() { return getPlayAddr(); }
        default String getPlayAddr() { return getCurrentPlayingUrl(); }

        default float getInfo(int key) { return getFloatProperty(key); }
        default float getFloatProperty(int key) { return getInfo(key); }

        default boolean isMute() { return isMuted(); }
        default boolean isMuted() { return isMute(); }

        default OnUIPlayListener getOnUIPlayListener() { return getUIPlayListener(); }
        default OnUIPlayListener getUIPlayListener() { return getOnUIPlayListener(); }

        default float getSpeed() { return getPlaybackSpeed(); }
        default float getPlaybackSpeed() { return getSpeed(); }

        /**
         * getCurrentResolution, getDuration, getCurrentPosition and getPlayerType have no default,
         * so every implementer must give them.
         */
        IResolution getCurrentResolution();

        long getDuration();

        long getCurrentPosition();

        PlayerConfig.Type getPlayerType();

        default int getResolutionBitrate(IResolution resolution) { return 0; }

        default int getWatchedDuration() { return 0; }

        default void startSamplePlayProgress() { }

        default void startSamplePlayProgress(int interval) { }

        default void stopSamplePlayProgress() { }

        default int getDropCount() { return 0; }

        default String getPlayerVersion() { return null; }

        default int getCodecName() { return 0; }

        default int getCodecId() { return 0; }

        /**
         * Falls back to the required getFrameRate, widening its int to a float; for example, 30
         * becomes 30.0.
         */
        default float getVideoOriginFramesPerSecond() { return getFrameRate(); }

        default float getVideoOutputFramesPerSecond() { return 0; }

        default float getVideoDecodeFramesPerSecond() { return 0; }

        default float getBitrate() { return 0; }

        default boolean isOSPlayer() { return false; }

        default int getInnerType() { return 0; }

        default boolean isPlaybackUsedSR() { return false; }

        /**
         * From here to the end, no method has a default; each must be implemented.
         */
        int getBitrateLevel();

        int getBufferedDuration();

        float getVolumeLeft();

        float getVolumeRight();

        float getAudioGain();

        float getCacheRatio();

        float getConfigSpeed();

        int getFrameRate();

        int getLoadingState();

        String getTrackName();

        int getTrackIndex();

        int getResolutionIndex(IResolution resolution);

        SimVideoUrlModel getSimVideoUrlModel();

        String getVideoId();

        void setPlayIndex(int index);

        int getPlayIndex();

        void play();

        void pause();

        boolean isPrepared();

        boolean isRendering();
    }
}
