/*
 * Collects degrade settings for SimKitConfigBuilder: a dynamic-bitrate switch that defaults to on,
 * and a list of cold-boot video URL hooks. withBuilder hands both to the parent.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

import java.util.ArrayList;
import java.util.List;

public class DegradeConfigBuilder {
    boolean isDynamicBitrateEnable = true;

    List<VideoUrlHook> mColdBootVideoUrlHooks;

    private final SimKitConfigBuilder mBuilder;

    DegradeConfigBuilder(SimKitConfigBuilder builder) {
        this.mBuilder = builder;
    }

    public DegradeConfigBuilder setDynamicBitrateEnable(boolean dynamicBitrateEnable) {
        isDynamicBitrateEnable = dynamicBitrateEnable;
        return this;
    }

    public DegradeConfigBuilder addColdBootVideoUrlHook(VideoUrlHook videoUrlHook) {
        // The list is created on the first add, so it stays null when no hook is ever added;
        // duplicates are kept in the order they were added.
        if (mColdBootVideoUrlHooks == null) {
            mColdBootVideoUrlHooks = new ArrayList<>();
        }
        mColdBootVideoUrlHooks.add(videoUrlHook);
        return this;
    }

    public SimKitConfigBuilder withBuilder() {
        mBuilder.set(this);
        return mBuilder;
    }
}
