/*
 * Holds preload tuning for SimKitConfigBuilder in private fields: a preload count of five, a zero
 * offset, a progress threshold of 100 and a size of 819200. toPreloadTask packs four of these into
 * a PreloadStrategy.TaskConfig, while the TTNet flag is read separately through useTTNet.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import com.ss.android.ugc.aweme.video.preload.api.PreloadStrategy;

public class PreloadConfigBuilder {
    private static final int BYTE_UNIT_NUMBER = 1024;
    private int progressThresholdToPreload = 100;
    private int preloadOffsetToCurrent = 0;
    private int preloadCount = 5;
    private int preloadSizeInBit = 200 * 1024 * 4;
    private boolean useTTNet = false;

    private SimKitConfigBuilder mSimKitConfigBuilder;

    PreloadConfigBuilder(SimKitConfigBuilder builder) {
        this.mSimKitConfigBuilder = builder;
    }

    public PreloadConfigBuilder setProgressThresholdToPreload(int progressThresholdToPreload) {
        this.progressThresholdToPreload = progressThresholdToPreload;
        return this;
    }

    public PreloadConfigBuilder setPreloadOffsetToCurrent(int preloadOffsetToCurrent) {
        this.preloadOffsetToCurrent = preloadOffsetToCurrent;
        return this;
    }

    public PreloadConfigBuilder setUseTTNet(boolean useTTNet) {
        this.useTTNet = useTTNet;
        return this;
    }

    public boolean useTTNet() {
        return useTTNet;
    }

    public PreloadConfigBuilder setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
        return this;
    }

    /**
     * Multiplies by 1024 into preloadSizeInBit, so 200 stores 204800; values above 2097151
     * overflow int and wrap to negative.
     */
    public PreloadConfigBuilder setPreloadSizeInKb(int sizeInKb) {
        this.preloadSizeInBit = sizeInKb * BYTE_UNIT_NUMBER;
        return this;
    }

    public SimKitConfigBuilder withBuilder() {
        mSimKitConfigBuilder.set(this);
        return mSimKitConfigBuilder;
    }

    /**
     * The arguments go in the order threshold, offset, count, size, which must match the parameter
     * order of the TaskConfig constructor.
     */
    PreloadStrategy.TaskConfig toPreloadTask() {
        return new PreloadStrategy.TaskConfig(progressThresholdToPreload
                , preloadOffsetToCurrent, preloadCount, preloadSizeInBit);
    }
}
