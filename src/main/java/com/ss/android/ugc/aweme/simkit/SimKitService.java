/*
 * Implements the SimKit entry service. A one-time init writes the supplied config into the shared
 * player, preload, settings and reporting singletons on the calling thread, then queues the rest
 * of setup on the SimApiProvider executor. After that it creates players, SimKit instances and
 * bitrate selectors, and passes preload, bitrate-quality and app-state calls on to other
 * singletons. Config is read from mConfig once init has stored it, and otherwise from
 * InjectedConfigManager, so getters still work if init never ran. The speed calculator and the
 * selector factory are built on first request and then kept.
 */
package com.ss.android.ugc.aweme.simkit;

import android.app.Application;
import android.content.Context;

import com.ss.android.ugc.aweme.player.sdk.PlayerLogger;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateCurveConfig;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy;
import com.ss.android.ugc.aweme.simkit.config.SimPlayerConfigWrapper;
import com.ss.android.ugc.aweme.simkit.config.SimPreloaderConfigWrapper;
import com.ss.android.ugc.aweme.simkit.config.player.PlayerParams;
import com.ss.android.ugc.aweme.simkit.impl.bitrateselector.BitrateConfig;
import com.ss.android.ugc.aweme.simkit.impl.bitrateselector.DimensionBitrateSelectorFactory;
import com.ss.android.ugc.aweme.simkit.impl.bitrateselector.VideoBitrateBusinessManager;
import com.ss.android.ugc.aweme.simkit.impl.bitrateselector.VideoBitrateSelectorFactory;
import com.ss.android.ugc.aweme.simkit.impl.player.PlayerImpl;
import com.ss.android.ugc.aweme.simkit.impl.preload.PreLoaderImpl;
import com.ss.android.ugc.aweme.simkit.impl.superresolution.SuperResolutionStrategyHolder;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedPredictorService;
import com.ss.android.ugc.aweme.simreporter.api.SimReporterManager;
import com.ss.android.ugc.aweme.video.config.PlayerConfigManager;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.aweme.video.preload.PreloadConfigManager;
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider;
import com.ss.android.ugc.aweme.video.preload.util.PreloadLogRelay;
import com.ss.android.ugc.aweme.video.simplayer.ISimPlayerService;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.BitrateSelector;
import com.ss.android.ugc.playerkit.exp.PlayerExperiments;
import com.ss.android.ugc.playerkit.exp.PlayerSettingService;
import com.ss.android.ugc.playerkit.injector.InjectedConfigManager;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.bridge.ContainerBridgeModule;
import com.ss.android.ugc.playerkit.surface.bitrate.BitrateManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimKitService implements ISimKitService {

  private static final String TAG = "SimKitService";

  /**
   * Use {@link ISimKitService#get}
   */
  @Deprecated
  public static ISimKitService INSTANCE() {
    return ISimKitService.get();
  }

  /**
   * The first init call sets this to true before any setup runs. A concurrent or later call
   * therefore returns at once, even while the first call is still configuring, and its config is
   * ignored.
   */
  private final AtomicBoolean mIsInit = new AtomicBoolean(false);
  /**
   * Set by init and null until then, which is why initInWorkThread and getConfig fall back to the
   * injected config.
   */
  private ISimKitConfig mConfig;
  /**
   * One legacy object per service instance; getLegacy returns it unchanged.
   */
  private ILegacy mLegacy = new LegacyImpl();

  @Override
  public void init(Context context, ISimKitConfig config) {
    if (mIsInit.getAndSet(true)) {
      return;
    }
    // The cast throws ClassCastException if the application context is not an Application.
    SimApiProvider.getInstance().setApplication((Application) context.getApplicationContext());
    this.mConfig = config;
    SimApiProvider.getInstance().setAppConfig(config.getAppConfig())
        .setMonitor(config.getMonitor())
        .setEvent(config.getEvent())
        .setALog(config.getALog());
    PlayerConfigManager.getInstance().setExperiment(config.getSimPlayerExperiment())
        .setConfig(new SimPlayerConfigWrapper(config.getSimPlayerConfig()));
    PlayerSettingService.init(config.PlayerSettingService(), config.getAppConfig().isDebug());
    PreloadConfigManager.getInstance().setConfig(new SimPreloaderConfigWrapper(
        config.getVideoPreloaderManagerConfig()));
    // Runs after the preload config above is installed, so the pending parameters are applied once
    // that config is in place.
    VideoPreloadManagerProvider.applyPendingParams();
    PlayerSettings.getInstance().setGlobalConfig(config.getPlayerGlobalConfig());
    // 进行 SimReport 配置.
    SimReporterManager.setConfig(config.getSimReporterConfig());

    // The remaining setup runs asynchronously. init returns before the log listener, old-cache
    // clearing and debug flags are in place.
    SimApiProvider.getExecutor().submit(new Runnable() {
      @Override
      public void run() {
        initInWorkThread();
      }
    });
  }

  @Override
  public void initInWorkThread() {
    // This method is public and may run without init having stored a config. In that case the
    // injected ISimKitConfig is used and cached in mConfig.
    if (mConfig == null) {
      mConfig = InjectedConfigManager.getConfig(ISimKitConfig.class);
    }
    // The listener reads mConfig on every log line, so player-service logs go out through the
    // config's ALog at debug level.
    ISimPlayerService.get().setLogListener(new ISimPlayerService.LogListener() {
      @Override
      public void onLog(String log) {
        mConfig.getALog().d(log);
      }
    });
    if (PlayerExperiments.INSTANCE.getOldCacheClearedFlag() == 0) {
      //没有清除过，则尝试清除旧的缓存
      //当返回值为0时，标志未清除过
      IVideoPreloadManager.get().clearOldCache();
    }
    PreloadLogRelay.setListener((tag, msg) -> DebugLog.d("<PreloadModule>" + tag, msg));
    // Only the exact value 1 gives the player service the shared SimApiProvider executor; any
    // other value leaves its executor unchanged.
    if (mConfig.getSimPlayerExperiment().PlayeAbEnableCustomizeThreadPoolExp() == 1) {
      ISimPlayerService.get().setExecutor(SimApiProvider.getExecutor());
    }
    //内层log debug开关绑定外层
    PlayerLogger.DEBUG = mConfig.getAppConfig().isDebug();
    DebugLog.DEBUG = mConfig.getAppConfig().isDebug();
  }

  @Override
  public ISimKitConfig getConfig() {
    // Unlike initInWorkThread, this does not cache the injected config, so every call made while
    // mConfig is null looks it up again.
    return mConfig != null ? mConfig : InjectedConfigManager.getConfig(ISimKitConfig.class);
  }

  @Override
  public IPlayer createPlayer() {
    // A default PlayerParams supplies the single-thread and super-resolution flags.
    return createPlayer(new PlayerParams());
  }

  @Override
  public IPlayer createPlayer(PlayerParams params) {
    // Each call builds a new player, and only these two flags from params are passed on.
    return new PlayerImpl(params.isSingleThreadModeV3(), params.isSuperResolutionEnabled());
  }

  @Override
  public IPreLoader getPreLoader() {
    return PreLoaderImpl.getInstance();
  }

  @Override
  public ISimKit createSimKit() {
    return new SimKit();
  }

  @Override
  public int getSpeedInKBps() {
    ISpeedCalculator calculator = getSpeedCalculator();
    // Returns -1 when no calculator exists, for example when the config has no speed calculator
    // config.
    return calculator != null ? calculator.getSpeedKBps() : -1;
  }

  /**
   * Built on first use by getSpeedCalculator and kept after that.
   */
  private ISpeedCalculator speedCalculator;

  private void initSpeedCalculator(ISimKitConfig config) {
    ISpeedCalculatorConfig calculatorConfig = config.getSpeedCalculatorConfig();
    // With no calculator config the field stays null, so each later getSpeedCalculator call tries
    // this setup again.
    if (calculatorConfig == null) {
      return;
    }
    // The config's calculator type chooses the builder, and the built calculator then receives the
    // whole config.
    speedCalculator = ISpeedPredictorService.builder(calculatorConfig.getCalculatorType()).build();
    speedCalculator.setConfig(calculatorConfig);
  }

  @Deprecated
  @Override
  public synchronized ISpeedCalculator getSpeedCalculator() {
    // The method is synchronized, so concurrent first calls build only one calculator. Its config
    // comes from ISimKitService.get(), which falls back to the injected config before init.
    if (speedCalculator == null) {
      // 做初始化
      initSpeedCalculator(ISimKitService.get().getConfig());
    }
    return speedCalculator;
  }

  /**
   * Stateless adapter that sends both the bitrate and the resolution choice to the
   * VideoBitrateBusinessManager singleton.
   */
  private BitrateManager bitrateManager = new BitrateManager() {
    @Override
    public HitBitrate getProperBitrate(SimVideoUrlModel urlModel, boolean isWifi) {
      return VideoBitrateBusinessManager.getInstance().getProperBitrate(urlModel, isWifi);
    }

    @Override
    public IResolution getProperResolution(String videoModelString, ResolutionCatalog videoModel) {
      return VideoBitrateBusinessManager.getInstance().getProperResolution(videoModelString, videoModel);
    }
  };

  @Override
  public BitrateManager getBitrateManager() {
    return bitrateManager;
  }

  /**
   * Chosen on the first createVideoBitrateSelector call and kept, so later changes to the
   * dimension curve config do not switch factories.
   */
  private ContainerBridgeModule videoBitrateSelectorFactory;

  @Override
  public BitrateSelector createVideoBitrateSelector() {
    if (videoBitrateSelectorFactory == null) {
      IDimensionBitrateCurveConfig dimensionBitrateConfig = ISimKitService.get().getConfig().getDimensionBitrateCurveConfig();
      // A null curve config and enable() returning false both fall back to the plain video bitrate
      // selector factory.
      if (dimensionBitrateConfig != null && dimensionBitrateConfig.enable()) {
        videoBitrateSelectorFactory = new DimensionBitrateSelectorFactory();
      } else {
        videoBitrateSelectorFactory = new VideoBitrateSelectorFactory();
      }
    }
    // The cached factory creates a new selector on every call, with a null argument.
    return videoBitrateSelectorFactory.create(null);
  }

  @Override
  public int getBitrateQuality() {
    // Quality is held statically in BitrateConfig, so this getter and setBitrateQuality share one
    // value.
    return BitrateConfig.getQuality();
  }

  @Override
  public void setBitrateQuality(int bitrate) {
    BitrateConfig.setQuality(bitrate);
  }

  @Override
  public ILegacy getLegacy() {
    return mLegacy;
  }

  @Override
  public void updateAppState(boolean foreground) {
    // The foreground flag goes only to the preload manager.
    IVideoPreloadManager.get().updateAppState(foreground);
  }

  @Override
  public ISuperResolutionStrategy getSuperResolutionStrategy() {
    return SuperResolutionStrategyHolder.getInstance();
  }

}
