package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfig;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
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

    /** 0 the kit's own bit-rate selection, 1 the on-device selector module, 2 the cloud one. */
    int getBitrateBusinessType();

    /** The rate settings the host fetched, and its default; with neither the bundled asset is read. */
    RateSettingsResponse getRateSettingsResponse();

    RateSettingsResponse getDefaultRateSettingsResponse();

    /** true skips the selection of this video. */
    boolean onPreGetProperBitrate(SimVideoUrlModel model);

    boolean isUseLastNetworkSpeed();

    int getLastNetworkSpeed();

    double getBitrateSwitchThreshold();

    /** The host's hook on the engine cache's key, and the CDN timeout the URL processors get. */
    IVideoUrlHookHook getVideoUrlHookHook();

    long getDefaultCDNTimeoutTime();

    SuperResolutionStrategyConfig getSuperResolutionStrategyConfig();

    IAutoBitrateSetStrategy getAutoBitrateSetStrategy();
}
