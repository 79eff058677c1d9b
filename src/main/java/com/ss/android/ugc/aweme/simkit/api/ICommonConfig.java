package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

import java.util.List;

/**
 * The kit-wide settings: the preloader kind, the URL hooks (normal and cold boot) and the
 * super-resolution strategy with its config.
 */
public interface ICommonConfig {
    int getPreloaderType();

    List<VideoUrlHook> getVideoUrlHooks();

    List<VideoUrlHook> getColdBootVideoUrlHooks();

    ISuperResolutionStrategy getSuperResolutionStrategy();

    SuperResolutionStrategyConfigV2 getSuperResolutionStrategyConfigV2();
}
