package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.ttvideoengine.Resolution;

/**
 * The engine's gear of a kit resolution, as Companion maps it.
 */
public final class ResolutionConverter {
    public static final ResolutionConverter INSTANCE = new ResolutionConverter();

    public Resolution convert(IResolution resolution) {
        return Companion.INSTANCE.toEngineResolution(resolution);
    }
}
