/*
 * Supplies the preload-config injection hook: each incoming config is wrapped first in a
 * SimPreloaderConfigWrapper, and that result is wrapped again in a DelegatingPreloadConfig.
 */
package com.ss.android.ugc.aweme.simkit.config;

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfigInjectWrapper;
import com.ss.android.ugc.aweme.video.preload.api.defaults.DelegatingPreloadConfig;

public class SimPreloadConfigInjectWrapper implements IVideoPreloadConfigInjectWrapper {

    @Override
    public IVideoPreloadConfig wrap(IVideoPreloadConfig config) {
        return new DelegatingPreloadConfig(new SimPreloaderConfigWrapper(config));
    }
}
