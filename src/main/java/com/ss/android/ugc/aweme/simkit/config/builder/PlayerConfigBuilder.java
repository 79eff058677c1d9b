/*
 * Collects player settings for SimKitConfigBuilder through chained setters on package-visible
 * fields, then passes itself to the parent through withBuilder. The scalar fields carry defaults,
 * each builder gets its own PlaySessionConfig, and a no-op thumb downloader is set. The player
 * config, redirect hosts and token fetcher stay null until they are set. Setters store their
 * arguments as given, with no checks or copies.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig;
import com.ss.android.ugc.aweme.simkit.config.player.thumb.IThumbDownloader;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

import java.util.List;

public class PlayerConfigBuilder {

    float volumeLoudUnity = -12;
    boolean volumeBalanceEnabled = false;
    int positionUpdateInterval = 200;
    PlaySessionConfig mSessionConfig = new PlaySessionConfig();
    int h264DecodeType = 0;
    int bytevc1DecodeType = 0;

    PlayerConfig mPlayerConfig;
    /**
     * This anonymous implementation overrides nothing, so every call falls through to the
     * interface's own defaults; setThumbDownloader replaces it.
     */
    IThumbDownloader thumbDownloader = new IThumbDownloader() {
        // NULL thumb Downloader.
    };
    List<String> redirectHosts;
    ITokenConfigFetcher tokenConfigFetcher;

    private SimKitConfigBuilder mSimKitConfigBuilder;

    PlayerConfigBuilder(SimKitConfigBuilder builder) {
        this.mSimKitConfigBuilder = builder;
    }

    public PlayerConfigBuilder setPlayerConfig(PlayerConfig playerConfig) {
        this.mPlayerConfig = playerConfig;
        return this;
    }

    public PlayerConfigBuilder setThumbDownloader(IThumbDownloader thumbDownloader) {
        this.thumbDownloader = thumbDownloader;
        return this;
    }

    public PlayerConfigBuilder setRedirectHosts(List<String> hosts) {
        this.redirectHosts = hosts;
        return this;
    }

    public PlayerConfigBuilder setH264DecodeType(int h264DecodeType) {
        this.h264DecodeType = h264DecodeType;
        return this;
    }

    public PlayerConfigBuilder setByteVC1DecodeType(int bytevc1DecodeType) {
        this.bytevc1DecodeType = bytevc1DecodeType;
        return this;
    }

    public PlayerConfigBuilder setTokenConfigFetcher(ITokenConfigFetcher tokenConfigFetcher) {
        this.tokenConfigFetcher = tokenConfigFetcher;
        return this;
    }

    /**
     * Replaces the per-builder default session instance outright; passing null leaves the field
     * null.
     */
    public PlayerConfigBuilder setPlaySessionConfig(PlaySessionConfig sessionConfig) {
        this.mSessionConfig = sessionConfig;
        return this;
    }

    public PlayerConfigBuilder setPositionUpdateInterval(int interval) {
        this.positionUpdateInterval = interval;
        return this;
    }

    /**
     * Stores into volumeLoudUnity, whose default is -12.
     */
    public PlayerConfigBuilder setVolumeLoadUnity(float volumeLoudUnity) {
        this.volumeLoudUnity = volumeLoudUnity;
        return this;
    }

    public PlayerConfigBuilder setVolumeBalanceEnabled(boolean volumeBalanceEnabled) {
        this.volumeBalanceEnabled = volumeBalanceEnabled;
        return this;
    }

    /**
     * Registers this section with the parent through set and returns the parent, so further
     * sections can be chained.
     */
    public SimKitConfigBuilder withBuilder() {
        mSimKitConfigBuilder.set(this);
        return mSimKitConfigBuilder;
    }
}
