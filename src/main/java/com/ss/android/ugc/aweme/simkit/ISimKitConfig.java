package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.aweme.simkit.api.ICommonConfig;
import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig;
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment;
import com.ss.android.ugc.playerkit.model.PlayerGlobalConfig;
import com.ss.android.ugc.playerkit.simapicommon.IAppConfig;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IALog;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IEvent;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IMonitor;

/**
 * Everything the kit reads from its host at start: log, event and monitor sinks, app info, and the
 * player, preload and global configs (SimKitConfigBuilder builds one).
 */
public interface ISimKitConfig {
    IALog getALog();

    IEvent getEvent();

    IMonitor getMonitor();

    IAppConfig getAppConfig();

    ICommonConfig getCommonConfig();

    PlayerGlobalConfig getPlayerGlobalConfig();

    IPlayerExperiment getSimPlayerExperiment();

    ISimPlayerConfig getSimPlayerConfig();

    IPreloaderExperiment getPreloaderExperiment();

    IVideoPreloadConfig getVideoPreloaderManagerConfig();
}
