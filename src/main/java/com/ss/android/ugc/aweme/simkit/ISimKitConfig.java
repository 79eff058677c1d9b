package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.aweme.simkit.api.ICommonConfig;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateCurveConfig;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateFilterConfig;
import com.ss.android.ugc.aweme.simkit.config.simkit.DefaultSpeedCalculatorConfig;
import com.ss.android.ugc.aweme.simreporter.api.ISimReporterConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig;
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment;
import com.ss.android.ugc.playerkit.injector.InjectedConfigManager;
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

    /**
     * The host's player-setting service, if it hands one in; the configs below are the ones injected for their
     * type (InjectedConfigManager), the speed calculator's with the kit's default when none is.
     */
    default Object PlayerSettingService() {
        return null;
    }

    default ISimReporterConfig getSimReporterConfig() {
        return InjectedConfigManager.getConfig(ISimReporterConfig.class);
    }

    default ISpeedCalculatorConfig getSpeedCalculatorConfig() {
        ISpeedCalculatorConfig config = InjectedConfigManager.getConfig(ISpeedCalculatorConfig.class);
        return config != null ? config : new DefaultSpeedCalculatorConfig();
    }

    default IDimensionBitrateCurveConfig getDimensionBitrateCurveConfig() {
        return InjectedConfigManager.getConfig(IDimensionBitrateCurveConfig.class);
    }

    default IDimensionBitrateFilterConfig getDimensionBitrateFilterConfig() {
        return InjectedConfigManager.getConfig(IDimensionBitrateFilterConfig.class);
    }
}
