/*
 * Mutable holder for one play request's settings (video, autoplay, cache use, priority, scene,
 * preload, prepare config and callback), filled either by chained setters or by the all-arguments
 * constructor and then read through getters. That constructor takes every field except key, so key
 * stays null unless setKey is called.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.video.PrepareConfig;
import com.ss.android.ugc.aweme.video.VideoPlayConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;

public class VideoPlayParams {
    private String key;
    private SimVideo video;
    private boolean autoPlay;
    private boolean useCache;
    private int priority;
    private String scene;
    private boolean preload;
    private PrepareConfig prepareConfig;
    private VideoPlayConfig callback;

    /**
     * Leaves every field at its Java default: false for the flags, 0 for priority, and null for
     * the references.
     */
    public VideoPlayParams() {
    }

    /**
     * Each setter returns this so calls chain, for example new
     * VideoPlayParams().setKey(k).setVideo(v).setAutoPlay(true).
     */
    public VideoPlayParams setVideo(SimVideo video) {
        this.video = video;
        return this;
    }

    public VideoPlayParams setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public VideoPlayParams setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Stored as given, with no range check.
     */
    public VideoPlayParams setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public VideoPlayParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public VideoPlayParams setKey(String key) {
        this.key = key;
        return this;
    }

    public VideoPlayParams setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public VideoPlayParams setPrepareConfig(PrepareConfig prepareConfig) {
        this.prepareConfig = prepareConfig;
        return this;
    }

    public VideoPlayParams setCallback(VideoPlayConfig callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Does not set key; chain setKey on the result when a key is needed.
     */
    public VideoPlayParams(SimVideo video, boolean autoPlay, boolean useCache, int priority, String scene, boolean preload, PrepareConfig prepareConfig, VideoPlayConfig callback) {
        this.video = video;
        this.autoPlay = autoPlay;
        this.useCache = useCache;
        this.priority = priority;
        this.scene = scene;
        this.preload = preload;
        this.prepareConfig = prepareConfig;
        this.callback = callback;
    }

    public SimVideo getVideo() {
        return video;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public int getPriority() {
        return priority;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Returns null unless setKey was called, because neither constructor assigns key.
     */
    public String getKey() {
        return key;
    }

    public boolean isPreload() {
        return preload;
    }

    public PrepareConfig getPrepareConfig() {
        return prepareConfig;
    }

    public VideoPlayConfig getCallback() {
        return callback;
    }
}
