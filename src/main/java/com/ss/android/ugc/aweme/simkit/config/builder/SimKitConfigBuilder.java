/*
 * Collects SDK settings through a root builder and its sub-builders, then exposes them as an
 * ISimKitConfig. The config's getters read the builder fields each time they are called; build()
 * copies nothing. Sub-builders hold a reference back to this builder and can re-register
 * themselves through the package-private set overloads, as
 * SuperResolutionConfigBuilder.withBuilder does. The player type drives several derived values:
 * the preloader type, the preload type, the preload manager type and one init option. Because the
 * returned config holds the builder itself, a change made to the builder after build() shows up in
 * later getter calls.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import android.content.Context;
import android.util.SparseIntArray;

import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.playkit.common.PlayerLogger;
import com.ss.android.ugc.aweme.simkit.ISimKitConfig;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.api.ICommonConfig;
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy;
import com.ss.android.ugc.aweme.simkit.config.common.DefaultALog;
import com.ss.android.ugc.aweme.simkit.config.common.DefaultAppConfig;
import com.ss.android.ugc.aweme.simkit.config.common.DefaultEvent;
import com.ss.android.ugc.aweme.simkit.config.common.DefaultMonitor;
import com.ss.android.ugc.aweme.simkit.config.player.DefaultSimPlayerConfig;
import com.ss.android.ugc.aweme.simkit.config.player.DefaultSimPlayerExperiment;
import com.ss.android.ugc.aweme.simkit.config.preload.DefaultPreloaderExperiment;
import com.ss.android.ugc.aweme.simkit.config.preload.DefaultVideoPreloadConfig;
import com.ss.android.ugc.aweme.simkit.config.simkit.DefaultCommonConfig;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;
import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment;
import com.ss.android.ugc.aweme.video.preload.api.PreloadStrategy;
import com.ss.android.ugc.aweme.video.preload.model.PreloaderExpModel;
import com.ss.android.ugc.aweme.video.simplayer.ISimPlayerService;
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.PlayerGlobalConfig;
import com.ss.android.ugc.playerkit.simapicommon.IAppConfig;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IALog;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IEvent;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IMonitor;
import com.ss.android.ugc.playerkit.simapicommon.reporter.Reporter;
import com.ss.android.ugc.playerkit.config.PlayerGlobalConfigBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Defaults to TTPlayer, with no reporter, no URL hooks and debug off. Each sub-builder is created
 * eagerly, so the accessors return non-null objects unless a set overload replaces one with null.
 */
public class SimKitConfigBuilder {
  private PlayerType mPlayerType = PlayerType.TTPlayer;
  /**
   * Null means no reporter is set. The built config then supplies default log, event and monitor
   * objects, turns off perf events and drops misc logs.
   */
  private Reporter mReporter;
  private AppInfoBuilder mAppInfoBuilder = new AppInfoBuilder(this);
  private PreloadConfigBuilder mPreloadConfigBuilder = new PreloadConfigBuilder(this);
  private PlayerConfigBuilder mPlayerConfigBuilder = new PlayerConfigBuilder(this);
  private DegradeConfigBuilder mDegradeConfigBuilder = new DegradeConfigBuilder(this);
  private SuperResolutionConfigBuilder mSuperResolutionConfigBuilder =
      new SuperResolutionConfigBuilder(this);

  public AppInfoBuilder appInfo() {
    return mAppInfoBuilder;
  }

  public PreloadConfigBuilder preloadConfig() {
    return mPreloadConfigBuilder;
  }

  /**
   * Package-private hook that sub-builders use to register themselves, and the last one passed
   * wins. It returns this root builder so a sub-builder chain can continue at the top level.
   */
  SimKitConfigBuilder set(AppInfoBuilder appInfoBuilder) {
    this.mAppInfoBuilder = appInfoBuilder;
    return this;
  }

  SimKitConfigBuilder set(SuperResolutionConfigBuilder superResolutionConfigBuilder) {
    this.mSuperResolutionConfigBuilder = superResolutionConfigBuilder;
    return this;
  }

  SimKitConfigBuilder set(PlayerConfigBuilder playConfigBuilder) {
    this.mPlayerConfigBuilder = playConfigBuilder;
    return this;
  }

  SimKitConfigBuilder set(PreloadConfigBuilder preloadConfigBuilder) {
    this.mPreloadConfigBuilder = preloadConfigBuilder;
    return this;
  }

  SimKitConfigBuilder set(DegradeConfigBuilder degradeConfigBuilder) {
    this.mDegradeConfigBuilder = degradeConfigBuilder;
    return this;
  }

  public PlayerConfigBuilder playConfig() {
    return mPlayerConfigBuilder;
  }

  public DegradeConfigBuilder degradeConfig() {
    return mDegradeConfigBuilder;
  }

  public SuperResolutionConfigBuilder superResolutionConfig() {
    return mSuperResolutionConfigBuilder;
  }

  private boolean mIsDebug;

  public SimKitConfigBuilder setDebug(boolean isDebug) {
    mIsDebug = isDebug;
    return this;
  }

  public SimKitConfigBuilder setPlayerType(PlayerType playerType) {
    mPlayerType = playerType;
    return this;
  }

  public SimKitConfigBuilder setReporter(Reporter reporter) {
    mReporter = reporter;
    return this;
  }

  /**
   * Created lazily on the first add call. If no hook is ever added it stays null, and the built
   * config then reports a null hook list.
   */
  private List<VideoUrlHook> mVideoUrlHooks;

  public SimKitConfigBuilder addVideoUrlHook(VideoUrlHook videoUrlHook) {
    if (mVideoUrlHooks == null) {
      mVideoUrlHooks = new ArrayList<>();
    }
    mVideoUrlHooks.add(videoUrlHook);
    return this;
  }

  public SimKitConfigBuilder addVideoUrlHooks(Collection<VideoUrlHook> hooks) {
    if (mVideoUrlHooks == null) {
      mVideoUrlHooks = new ArrayList<>();
    }
    // Adds hooks in the collection's iteration order and keeps duplicates. A null collection makes
    // addAll throw.
    mVideoUrlHooks.addAll(hooks);
    return this;
  }

  /**
   * The anonymous config captures this builder, so every getter reads the current fields. Most
   * getters also construct a fresh default-backed object on each call instead of caching one.
   */
  public ISimKitConfig build() {
    return new ISimKitConfig() {
      @Override
      public IALog getALog() {
        // With no reporter, a new DefaultALog is made on each call. Otherwise the single reporter
        // serves as the log, the event sink and the monitor alike.
        return mReporter == null ? new DefaultALog() : mReporter;
      }

      @Override
      public IEvent getEvent() {
        return mReporter == null ? new DefaultEvent() : mReporter;
      }

      @Override
      public IMonitor getMonitor() {
        return mReporter == null ? new DefaultMonitor() : mReporter;
      }

      @Override
      public IAppConfig getAppConfig() {
        return new DefaultAppConfig() {
          @Override
          public int getAppID() {
            return mAppInfoBuilder.appID;
          }

          @Override
          public String getAppVersion() {
            return mAppInfoBuilder.appVersion;
          }

          @Override
          public String getChannel() {
            return mAppInfoBuilder.channel;
          }

          @Override
          public String getAppName() {
            return mAppInfoBuilder.appName;
          }

          @Override
          public boolean isDebug() {
            return mIsDebug;
          }

          @Override
          public List<String> redirectHosts() {
            // A null list falls back to the DefaultAppConfig hosts. An empty but non-null list is
            // returned as is and so replaces them.
            if (mPlayerConfigBuilder.redirectHosts != null) {
              return mPlayerConfigBuilder.redirectHosts;
            } else {
              return super.redirectHosts();
            }
          }
        };
      }

      @Override
      public ICommonConfig getCommonConfig() {
        return new DefaultCommonConfig() {
          @Override
          public int getPreloaderType() {
            // ExoPlayer maps to 0 and every other player type maps to 1; for example, the default
            // TTPlayer yields 1.
            return mPlayerType == PlayerType.ExoPlayer ? 0 : 1;
          }

          @Override
          public List<VideoUrlHook> getVideoUrlHooks() {
            return mVideoUrlHooks;
          }

          @Override
          public List<VideoUrlHook> getColdBootVideoUrlHooks() {
            return mDegradeConfigBuilder.mColdBootVideoUrlHooks;
          }

          @Override
          public ISuperResolutionStrategy getSuperResolutionStrategy() {
            // Resolved through the service at call time, not from this builder's super-resolution
            // settings.
            return ISimKitService.get().getSuperResolutionStrategy();
          }

          @Override
          public SuperResolutionStrategyConfigV2 getSuperResolutionStrategyConfigV2() {
            // Null when no super-resolution sub-builder is registered, or when its strategy was
            // cleared with setConfig(null).
            return mSuperResolutionConfigBuilder != null ?
                mSuperResolutionConfigBuilder.superResolutionConfig : null;
          }
        };
      }

      @Override
      public PlayerGlobalConfig getPlayerGlobalConfig() {
        return new PlayerGlobalConfigBase() {
          @Override
          public int getPreloadType() {
            // Uses a different code from getPreloaderType: ExoPlayer gives 0, while TTPlayer and
            // any other type give 2.
            return mPlayerType == PlayerType.ExoPlayer ? 0 : 2;
          }

          @Override
          public void releaseTextureRender() {
            ISimPlayerService.get().releaseTextureRender();
          }

          @Override
          public boolean isStrategyCenterInitialized() {
            return ISimPlayerService.get().isStrategyCenterInitialized();
          }

          @Override
          public boolean isDynamicBitrateEnable() {
            return mDegradeConfigBuilder.isDynamicBitrateEnable;
          }
        };
      }

      @Override
      public IPlayerExperiment getSimPlayerExperiment() {
        return new DefaultSimPlayerExperiment() {
          @Override
          public float getVolLoudUnity() {
            return mPlayerConfigBuilder.volumeLoudUnity;
          }
        };
      }

      @Override
      public ISimPlayerConfig getSimPlayerConfig() {
        // The player type goes to the default config's constructor once per call. The overrides
        // below still read mPlayerType live.
        return new DefaultSimPlayerConfig(mPlayerType) {
          @Override
          public boolean perfEventEnabled() {
            // Perf events are reported only when a reporter was set.
            return mReporter != null;
          }

          @Override
          public int getAverageSpeedInKBps() {
            return ISimKitService.get().getSpeedInKBps();
          }

          @Override
          public boolean isCache(SimVideoUrlModel urlModel) {
            return IVideoPreloadManager.getInstance().isCache(urlModel);
          }

          @Override
          public IResolution getProperResolution(final String bitrateQualitySdks,
              final ResolutionCatalog resolutionCatalog) {
            return ISimKitService.get().getBitrateManager()
                .getProperResolution(bitrateQualitySdks, resolutionCatalog);
          }

          @Override
          public PlayerConfig getPlayerConfig(PlayerConfig.Type name, boolean enableDecoder,
              boolean splice) {
            // When the player builder holds a PlayerConfig, that same instance is modified and
            // returned. Each call therefore overwrites its type and option values instead of
            // producing an independent copy; only when none is held is a fresh default used.
            PlayerConfig playerConfig = mPlayerConfigBuilder.mPlayerConfig;
            if (playerConfig == null) {
              playerConfig = PlayerConfig.createDefault();
            }
            // Numeric keys are init options understood by the player engine
            SparseIntArray initOption = playerConfig.getInitOptions();
            // Values from the builders overwrite whatever the PlayerConfig already had under these
            // keys, and boolean settings are stored as 1 or 0.
            initOption.put(15, mPlayerType == PlayerType.ExoPlayer ? 0 : 1);
            initOption.put(3, 1000);
            initOption.put(2, 1);
            initOption.put(61, mPlayerConfigBuilder.positionUpdateInterval);
            initOption.put(16, mPlayerConfigBuilder.h264DecodeType);
            initOption.put(17, mPlayerConfigBuilder.bytevc1DecodeType);
            initOption.put(6, mIsDebug ? 1 : 0);
            initOption.put(28, mPlayerConfigBuilder.volumeBalanceEnabled ? 1 : 0);
            // Super-resolution options are written only while a strategy config exists. With none,
            // keys 42, 45 and 66 and the SR size limits keep whatever the PlayerConfig already
            // held.
            if (mSuperResolutionConfigBuilder != null
                && mSuperResolutionConfigBuilder.superResolutionConfig != null) {
              initOption.put(42, mSuperResolutionConfigBuilder.enabled ? 1 : 0);
              initOption.put(45, mSuperResolutionConfigBuilder.algorithmType);
              initOption.put(66, mSuperResolutionConfigBuilder.dynamicControl);

              playerConfig.setIgnoreSRResolutionLimit(mSuperResolutionConfigBuilder.ignoreResolutionLimit);
              playerConfig.setMaxSRHeight(mSuperResolutionConfigBuilder.maxHeight);
              playerConfig.setMaxSRWidth(mSuperResolutionConfigBuilder.maxWidth);
              playerConfig.setOpenSROptForMali(mSuperResolutionConfigBuilder.openSROptForMali);
            }
            // A null fetcher leaves any fetcher already on the PlayerConfig in place.
            if (mPlayerConfigBuilder.tokenConfigFetcher != null) {
              playerConfig.setTokenConfigFetcher(mPlayerConfigBuilder.tokenConfigFetcher);
            }
            playerConfig.setInitOptions(initOption);
            playerConfig.setType(name);
            playerConfig.setSimApi(SimApiProvider.getApi());
            return playerConfig;
          }

          @Override
          public PlaySessionConfig getISimPlayerPlaySessionConfig(boolean forTextureView) {
            // Returns the same builder-held session config on every call.
            return mPlayerConfigBuilder.mSessionConfig;
          }

          @Override
          public void recordMiscLog(Context context, String key, JSONObject jsonObject) {
            if (mReporter != null) {
              mReporter.recordMiscLog(context, key, jsonObject);
            }
          }

          @Override
          public boolean isHttpsVideoUrlModel(SimVideoUrlModel simVideoUrlModel) {
            // With a token fetcher, its needSetCookie answer decides the HTTPS status; without
            // one, the default rule applies.
            if (mPlayerConfigBuilder.tokenConfigFetcher != null) {
              return mPlayerConfigBuilder.tokenConfigFetcher.needSetCookie(simVideoUrlModel);
            }
            return super.isHttpsVideoUrlModel(simVideoUrlModel);
          }

          @Override
          public void downloadFile(String url, String fileName, String saveDir, String tag) {
            // The default download runs first. The thumbnail downloader is then given the joined
            // path; for example, saveDir "d" and fileName "a.jpg" give "d/a.jpg".
            super.downloadFile(url, fileName, saveDir, tag);
            PlayerLogger.INSTANCE.debug("SimKitConfigBuilder",
                "url:" + url + ",fileName:" + fileName + ",savePath:" + saveDir);
            mPlayerConfigBuilder.thumbDownloader.downloadThumb(url, saveDir + "/" + fileName);
          }
        };
      }

      @Override
      public IPreloaderExperiment getPreloaderExperiment() {
        return new DefaultPreloaderExperiment() {
          @Override
          public IVideoPreloadManager.Type PreloadTypeExperiment() {
            // ExoPlayer uses the VideoCache preloader, while TTPlayer and any other type use
            // MediaLoader.
            return mPlayerType == PlayerType.ExoPlayer ?
                IVideoPreloadManager.Type.VideoCache : IVideoPreloadManager.Type.MediaLoader;
          }

          @Override
          public PreloaderExpModel getPreloaderExpModel() {
            // A new model is made per call, carrying only reportLogByEngine from the app-info
            // builder. Its other fields keep the PreloaderExpModel defaults.
            PreloaderExpModel preloaderExpModel = new PreloaderExpModel();
            preloaderExpModel.reportLogByEngine = mAppInfoBuilder.reportLogByEngine;
            return preloaderExpModel;
          }

          @Override
          public int UseTTNetExperiment() {
            return mPreloadConfigBuilder.useTTNet() ? 1 : 0;
          }

          @Override
          public int PlayerAbEnableDebugLogExp() {
            return mIsDebug ? 1 : 0;
          }
        };
      }

      @Override
      public IVideoPreloadConfig getVideoPreloaderManagerConfig() {
        // Builds a fresh preloader experiment for the default config to use, so it reflects the
        // builder state at the time of this call.
        return new DefaultVideoPreloadConfig(getPreloaderExperiment()) {
          @Override
          public PreloadStrategy getPreloadStrategy() {
            return new PreloadStrategy() {
              @Override
              public List<PreloadStrategy.TaskConfig> getPreloadTasks() {
                // Exactly one task, produced from the preload builder each time the strategy is
                // asked.
                List<PreloadStrategy.TaskConfig> list = new ArrayList<>();
                list.add(mPreloadConfigBuilder.toPreloadTask());
                return list;
              }
            };
          }

          @Override
          public boolean canPreload() {
            return super.canPreload();
          }

          @Override
          public boolean useSyncPreloadStyle() {
            // Always requests the synchronous preload style, whatever the builder settings.
            return true;
          }
        };
      }
    };
  }

}
