/*
 * Forwards simkit video info queries to a wrapped player info provider, covering size,
 * resolutions, position, frame rates, codec and progress thumbnails. When the provider is null,
 * each query returns a neutral value instead of failing: null for objects, 0 for numbers, false
 * for flags and an empty array for resolutions. The one exception is getInfo, which returns -1.
 * The sampling and thumb-loading commands do nothing when the provider is missing.
 */
package com.ss.android.ugc.aweme.simkit.impl.adapters;

import android.graphics.Bitmap;

import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

import java.util.concurrent.Callable;

/**
 * VideoInfoProviderAdapter
 * <p>
 * This class is an adapter of {@link IPlayer.IVideoInfoProvider} which depends on {@link SimPlayerApi.InfoProvider}.
 */
public class VideoInfoProviderAdapter implements IPlayer.IVideoInfoProvider {

    /**
     * May be null; each method checks it before forwarding.
     */
    private SimPlayerApi.InfoProvider provider;

    public VideoInfoProviderAdapter(SimPlayerApi.InfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public PlayData getCurrentPrepareData() {
        return provider == null ? null : provider.getCurrentPrepareData();
    }

    @Override
    public int getWidth() {
        return provider == null ? 0 : provider.getWidth();
    }

    @Override
    public int getHeight() {
        return provider == null ? 0 : provider.getHeight();
    }

    @Override
    public IResolution[] getSupportedResolutions() {
        // Returns an empty array instead of null, so callers can iterate the result without a null
        // check when no provider is set.
        return provider == null ? new IResolution[0] : provider.getSupportedResolutions();
    }

    @Override
    public IResolution getCurrentResolution() {
        return provider == null ? null : provider.getCurrentResolution();
    }

    @Override
    public int getResolutionBitrate(IResolution resolution) {
        return provider == null ? 0 : provider.getResolutionBitrate(resolution);
    }

    @Override
    public com.ss.android.ugc.aweme.player.sdk.api.IPlayer.PlayerState getVideoInfo() {
        return provider == null ? null : provider.getVideoInfo();
    }

    @Override
    public long getDuration() {
        return provider == null ? 0L : provider.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return provider == null ? 0L : provider.getCurrentPosition();
    }

    @Override
    public int getWatchedDuration() {
        return provider == null ? 0 : provider.getWatchedDuration();
    }

    /**
     * Starts sampling with the provider's own default interval. The int overload below passes an
     * explicit interval instead.
     */
    @Override
    public void startSamplePlayProgress() {
        if (provider == null) {
            return;
        }
        provider.startSamplePlayProgress();
    }

    @Override
    public void startSamplePlayProgress(int interval) {
        if (provider == null) {
            return;
        }
        provider.startSamplePlayProgress(interval);
    }

    @Override
    public void stopSamplePlayProgress() {
        if (provider == null) {
            return;
        }
        provider.stopSamplePlayProgress();
    }

    @Override
    public int getDropCount() {
        return provider == null ? 0 : provider.getDropCount();
    }

    @Override
    public void startLoadProgressThumbRx() {
        if (provider == null) {
            return;
        }
        provider.startLoadProgressThumbRx();
    }

    @Override
    public Callable<ProgressThumbHolder> getProgressThumbRx(float progress) {
        // Returns the provider's callable unchanged; nothing is loaded here until a caller invokes
        // it.
        return provider == null ? null : provider.getProgressThumbRx(progress);
    }

    @Override
    public Bitmap getProgressThumb(float progress) {
        return provider == null ? null : provider.getProgressThumb(progress);
    }

    @Override
    public String getPlayerVersion() {
        return provider == null ? null : provider.getPlayerVersion();
    }

    @Override
    public int getCodecName() {
        return provider == null ? 0 : provider.getCodecName();
    }

    @Override
    public int getCodecId() {
        return provider == null ? 0 : provider.getCodecId();
    }

    @Override
    public String getCurrentPlayingUrl() {
        return provider == null ? null : provider.getCurrentPlayingUrl();
    }

    @Override
    public float getVideoOriginFramesPerSecond() {
        return provider == null ? 0 : provider.getVideoOriginFramesPerSecond();
    }

    @Override
    public float getVideoOutputFramesPerSecond() {
        return provider == null ? 0 : provider.getVideoOutputFramesPerSecond();
    }

    @Override
    public float getVideoDecodeFramesPerSecond() {
        return provider == null ? 0 : provider.getVideoDecodeFramesPerSecond();
    }

    @Override
    public float getBitrate() {
        return provider == null ? 0 : provider.getBitrate();
    }

    @Override
    public boolean isOSPlayer() {
        return provider != null && provider.isOSPlayer();
    }

    @Override
    public PlayerConfig.Type getPlayerType() {
        return provider == null ? null : provider.getPlayerType();
    }

    @Override
    public int getInnerType() {
        return provider == null ? 0 : provider.getInnerType();
    }

    @Override
    public boolean isPlaybackUsedSR() {
        return provider != null && provider.isPlaybackUsedSR();
    }

    @Override
    public float getInfo(int key) {
        // Unlike the other numeric getters, a missing provider yields -1 here instead of 0.
        return provider == null ? -1f : provider.getInfo(key);
    }

    @Override
    public boolean isMute() {
        return provider != null && provider.isMute();
    }

    @Override
    public OnUIPlayListener getOnUIPlayListener() {
        return provider == null ? null : provider.getOnUIPlayListener();
    }

    @Override
    public float getSpeed() {
        // A missing provider reports a speed of 0 rather than a normal rate of 1.
        return provider == null ? 0 : provider.getSpeed();
    }
}
