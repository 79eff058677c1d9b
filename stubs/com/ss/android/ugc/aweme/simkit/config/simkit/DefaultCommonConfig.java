// Stand-in for the kit's common-config base (vendor code no registry serves): the host's builder gives the preloader,
// hooks and super-resolution; the bit-rate values default to the kit's own selection, the rate settings of the
// bundled asset, no skipped video, no remembered speed (-1), no switch threshold (0), no cache-key hook and no CDN
// timeout (0); the first super-resolution strategy has no config (the builder gives the second one's); no curve of the host's per video.
package com.ss.android.ugc.aweme.simkit.config.simkit;

import com.ss.android.ugc.aweme.simkit.api.IAutoBitrateSetStrategy;
import com.ss.android.ugc.aweme.simkit.api.ICommonConfig;
import com.ss.android.ugc.aweme.simkit.api.IVideoUrlHookHook;
import com.ss.android.ugc.aweme.simkit.model.bitrateselect.RateSettingsResponse;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

public abstract class DefaultCommonConfig implements ICommonConfig {
    @Override
    public int getBitrateBusinessType() {
        return 0;
    }

    @Override
    public RateSettingsResponse getRateSettingsResponse() {
        return null;
    }

    @Override
    public RateSettingsResponse getDefaultRateSettingsResponse() {
        return null;
    }

    @Override
    public boolean onPreGetProperBitrate(SimVideoUrlModel model) {
        return false;
    }

    @Override
    public boolean isUseLastNetworkSpeed() {
        return false;
    }

    @Override
    public int getLastNetworkSpeed() {
        return -1;
    }

    @Override
    public double getBitrateSwitchThreshold() {
        return 0;
    }

    @Override
    public IVideoUrlHookHook getVideoUrlHookHook() {
        return null;
    }

    @Override
    public long getDefaultCDNTimeoutTime() {
        return 0;
    }

    @Override
    public SuperResolutionStrategyConfig getSuperResolutionStrategyConfig() {
        return null;
    }

    @Override
    public IAutoBitrateSetStrategy getAutoBitrateSetStrategy() {
        return null;
    }
}
