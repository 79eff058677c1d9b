package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.ttvideoengine.Resolution;

/**
 * Maps the kit's resolution gears to the engine's and back, by name (both name the same gears); null is Undefine.
 */
public final class Companion {
    public static final Companion INSTANCE = new Companion();

    public Resolution toEngineResolution(IResolution resolution) {
        return resolution == null ? Resolution.Undefine : Resolution.valueOf(resolution.name());
    }

    public IResolution toPlayerResolution(Resolution resolution) {
        return resolution == null ? IResolution.Undefine : IResolution.valueOf(resolution.name());
    }
}
