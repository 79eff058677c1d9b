/*
 * Builds video playback analytics events (request, first frame, buffering, stop, failure, pause,
 * resume, playing) from a player UI listener and passes them to the shared reporter from
 * SimReporterManager. Each report method captures the source id and the listener's InfoProvider,
 * then wraps event construction in a Callable, so the reporter decides when the event is built.
 * The event's fields come from the provider, the preload manager and the player settings.
 * Listener-supplied custom params are merged first, then the caller's extraParams. Static maps tie
 * the events of one play together: a play-session timestamp keyed by source id, and a rendered
 * marker set at first frame and consumed at stop. Static helpers read sizes, bitrates and format
 * from an InfoProvider, returning sentinel values when it or its url model is null.
 */
package com.ss.android.ugc.aweme.simkit.impl.reporter;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.playereventreporter.VideoInfo;
import com.ss.android.ugc.aweme.playkit.common.PlayKitUtils;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.impl.player.OnUIPlayListenerImpl;
import com.ss.android.ugc.aweme.simreporter.FirstFrameEvent;
import com.ss.android.ugc.aweme.simreporter.PauseEvent;
import com.ss.android.ugc.aweme.simreporter.PlayProgressEvent;
import com.ss.android.ugc.aweme.simreporter.PlayProgressEvent.PlayProgressEventBuilder;
import com.ss.android.ugc.aweme.simreporter.VideoPlayFailInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayFailInfo.FailInfoBuilder;
import com.ss.android.ugc.aweme.simreporter.VideoPlayStartInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayStopInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayStopInfo.VideoPlayStopInfoBuilder;
import com.ss.android.ugc.aweme.simreporter.api.SimReporterManager;
import com.ss.android.ugc.aweme.simreporter.cpu.CpuUtils;
import com.ss.android.ugc.aweme.simreporter.cpu.PlayDetailReport;
import com.ss.android.ugc.aweme.simreporter.debug.DebugHelper;
import com.ss.android.ugc.aweme.video.preload.PreloadSessionManager;
import com.ss.android.ugc.aweme.video.preload.PreloadStats;
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi.InfoProvider;
import com.ss.android.ugc.playerkit.constant.PlayerConstants;
import com.ss.android.ugc.playerkit.model.DownloadInfo;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.model.RequestInfo;
import com.ss.android.ugc.playerkit.session.Session;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stateless apart from three static fields shared by every call, so events for different source
 * ids interleave through the same maps.
 */
public class SimReporterImpl {

  /**
   * Maps source id to a play-session timestamp taken from System.currentTimeMillis(). It is
   * created at request, or at first frame if missing, and read by the buffering, stop and fail
   * reports so their events carry the same session.
   */
  private static LinkedHashMap<String, Long> mPlaySessions = new LinkedHashMap<String, Long>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
      // Insertion-ordered map (default constructor), so once an eleventh id is added the
      // earliest-inserted one is dropped. Re-putting an existing id does not move it, so only the
      // ten most recently added ids keep a session.
      return size() > 10;
    }
  };
  /**
   * Source ids whose first frame was reported. Only key presence matters; the value just repeats
   * the key. The stop report turns presence into rendered=1 and then removes the id. It uses the
   * same ten-entry eviction.
   */
  private static LinkedHashMap<String, String> mRenderedSourceId = new LinkedHashMap<String, String>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
      return size() > 10;
    }
  };

  /**
   * Player engine thread id from the last first-frame event whose callable ran. -1 means none seen
   * yet, so the first report never flags an engine change.
   */
  private static long mLastPlayerEngineTid = -1L;

  /**
   * Starts a play: records a fresh play session for sourceId and queues a lazily built start
   * event. Calling it again for the same id replaces the session, so later events attach to the
   * newest request.
   */
  public static void reportVideoRequestEvent(OnUIPlayListenerImpl onUIPlayListener,
      String sourceId, int preCacheSize, HashMap<String, Object> extraParams) {
    try {
      // The session is stored before the callable is created, so a first frame arriving before the
      // reporter invokes the callable still finds it.
      Long playSession = System.currentTimeMillis();
      mPlaySessions.put(sourceId, playSession);
      Callable videoInfoCallable = new Callable<VideoPlayStartInfo>() {
        @Override
        public VideoPlayStartInfo call() throws Exception {
          // Refreshes CPU sampling with false at request time. The first-frame path calls it with
          // true before reading getCpuUsage.
          CpuUtils.updateCpuUsage(false);
          InfoProvider videoInfoProvider = onUIPlayListener.videoInfoProvider;
          // hasPreCache is 1 only for a positive preCacheSize, so the -1/-2 sentinels from
          // calculatePreCacheSize and 0 all give 0. Duration is -1 when the provider or its url
          // model is absent.
          VideoPlayStartInfo videoPlayStartInfo = new VideoPlayStartInfo.StartInfoBuilder()
              .setSourceId(sourceId)
              .setAppId(SimApiProvider.getCommonApi().getAppID() + "")
              .setAppVersion(SimApiProvider.getCommonApi().getAppVersion())
              .setPlaySession(playSession + "")
              .setPreloadType(PlayerSettings.getInstance().getPreloadType())
              .setHasPreCache(preCacheSize > 0 ? 1 : 0)
              .setPreCacheSize(preCacheSize)
              .setDuration(
                  (videoInfoProvider == null || videoInfoProvider.getVideoUrlModel() == null) ? -1
                      : (int) videoInfoProvider.getVideoUrlModel().getDuration())
              .setNetworkType(SimApiProvider.getCommonApi().getNetworkTypeDetail(null))
              .build();

          // The listener hook runs inside the callable, so it sees listener state at build time,
          // not at call time.
          if (onUIPlayListener.mSimReporterListener != null) {
            HashMap<String, Object> customParam = onUIPlayListener.mSimReporterListener
                .onReportPreparePlay(sourceId);
            videoPlayStartInfo.putParams(customParam);
          }
          // extraParams are merged after the listener's custom params, as in every report here.
          videoPlayStartInfo.putParams(extraParams);

          return videoPlayStartInfo;
        }
      };

      SimReporterManager.getReporter().reportVideoRequest(sourceId, videoInfoCallable);
    } catch (Exception e) {
      if (DebugHelper.isDebug2()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports the first rendered frame. Session lookup, the rendered mark and the CPU refresh happen
   * immediately. Everything read from the provider is deferred to the callable.
   */
  public static void reportVideoFirstFrameEvent(OnUIPlayListenerImpl onUIPlayListener,
      int preCacheSize,
      PlayerFirstFrameEvent firstFrameEvent, HashMap<String, Object> extraParams) {
    try {
      String sourceId = firstFrameEvent.getId();
      int isByte = firstFrameEvent.isBytevc1() ? 1 : 0;
      // Reuses the session from the request. If there was none (never requested, or evicted after
      // ten newer ids), it creates one here so later buffering, stop and fail events still share a
      // session.
      Long playSession = mPlaySessions.get(sourceId);
      if (playSession == null) {
        playSession = System.currentTimeMillis();
        mPlaySessions.put(sourceId, playSession);
      }
      // Marks the id as rendered; reportVideoStopEvent reads and clears this.
      mRenderedSourceId.put(sourceId, sourceId);
      CpuUtils.updateCpuUsage(true);
      // Effectively-final copy so the anonymous callable can capture the possibly reassigned
      // session.
      Long finalPlaySession = playSession;
      Callable videoInfoCallable = new Callable<FirstFrameEvent>() {
        @Override
        public FirstFrameEvent call() throws Exception {
          InfoProvider videoInfoProvider = onUIPlayListener.videoInfoProvider;
          int bitrate = -1;
          // calcBitrate stays -1 unless SessionManager2 has a session for the model's URI whose
          // sourceId equals the model's sourceId. This guards against a URI session left over from
          // another source.
          if (videoInfoProvider != null && videoInfoProvider.getVideoUrlModel() != null) {
            SimVideoUrlModel simVideoUrlModel = videoInfoProvider.getVideoUrlModel();
            Session session = null;
            if (simVideoUrlModel != null && (session = SessionManager2.getInstance()
                .getSession(simVideoUrlModel.getUri())) != null
                && TextUtils.equals(session.sourceId, simVideoUrlModel.getSourceId())) {
              // Writes the current play bitrate into the shared session before reading calcBitrate
              // back, so the session holds the play bitrate alongside the value reported.
              session.playBitrate = videoInfoProvider == null ? -1 : videoInfoProvider.getPlayBitrate();
              bitrate = (int) session.calcBitrate;
            }
          }
          // whether the player engine thread differs from the one of the previous first frame
          boolean tidChanged = mLastPlayerEngineTid != -1
              && mLastPlayerEngineTid != firstFrameEvent.getTid();
          // Updated when the callable runs. The comparison therefore follows the order the
          // reporter builds first-frame events, not the order of calls. Example: previous 100,
          // this event 200, gives tidChanged true and stores 200.
          mLastPlayerEngineTid = firstFrameEvent.getTid();
          // Most provider-derived fields fall back to -1 (or "" for player version) when the
          // provider is null.
          FirstFrameEvent firstFrameInfo = new FirstFrameEvent.FirstFrameEventBuilder().setSourceId(sourceId)
              .setVideoSize(getVideoSize(videoInfoProvider))
              .setBitRate(getBitRate(videoInfoProvider))
              .setQualityType(getNonNullQualityType(videoInfoProvider))
              .setBitrateSet(getBitrateSetStr(videoInfoProvider))
              .setDuration(videoInfoProvider == null ? -1.0F : videoInfoProvider.getDuration())
              .setPlayBitrate(videoInfoProvider == null ? -1 : (int) videoInfoProvider.getPlayBitrate())
              .setUseSurfaceView(PlayerSettings.getInstance().isUseSurfaceView() ? 1 : 0)
              .setPreloadType(PlayerSettings.getInstance().getPreloadType())
              .setCalcBitrate(bitrate)
              .setPlayerType(videoInfoProvider == null ? -1 : videoInfoProvider.getPlayerType())
              .setPlayerVersion(videoInfoProvider == null ? "" : videoInfoProvider.getPlayerVersion())
              .setFps(videoInfoProvider == null ? -1 : (int) videoInfoProvider.getFps())
              .setCpuUsage(CpuUtils.getCpuUsage() == null ? -1 : CpuUtils.getCpuUsage())
              .setNetworkType(SimApiProvider.getCommonApi().getNetworkTypeDetail(null))
              .setPreCacheSize(preCacheSize >= 0 ? (preCacheSize / 1000) : preCacheSize)
              .setPreloadSpeed(getSpeedInKBps(sourceId, preCacheSize))
              .setRenderType(videoInfoProvider == null ? -1 : videoInfoProvider.getRenderType())
              .setExtraSetting(PlayerSettings.getInstance().getExtraSetting())
              .setDecodeType(videoInfoProvider == null ? -1 : videoInfoProvider.getDecodeType())
              .setExtraSettingEnabled(PlayerSettings.getInstance().isExtraSettingEnabled() ? 1 : 0)
              .setCodecType((int) isByte)
              .setNetworkSpeed(ISimKitService.get().getSpeedInKBps())
              .setPlaySession(finalPlaySession + "")
              .setUseSr(isPlaybackUseSr(videoInfoProvider))
              .setEngineChanged(tidChanged)
              .setHwDecErrReason(firstFrameEvent.getHwDecErrReason())
              .setEngineState(firstFrameEvent.getEngineState())
              .setFormat(getFormat(videoInfoProvider))
              .setSessionData(PlayKitUtils.stringify(SessionManager2.getInstance().getSessionData(sourceId)))
              .setSessionExtras(SessionManager2.getInstance().getSessionExtras(sourceId))
              .build();

          if (onUIPlayListener.mSimReporterListener != null) {
            firstFrameInfo.putParams(onUIPlayListener.mSimReporterListener.onReportRenderFirstFrame(sourceId));

          }
          firstFrameInfo.putParams(extraParams);
          return firstFrameInfo;
        }
      };
      // Lazily fetches the listener's play-response params for the reporter. Without a listener it
      // returns null.
      Callable<HashMap<String, Object>> playResponseCallable = new Callable<HashMap<String, Object>>() {
        @Override
        public HashMap<String, Object> call() throws Exception {
          HashMap<String, Object> info = null;
          if (onUIPlayListener.mSimReporterListener != null) {
            info = onUIPlayListener.mSimReporterListener.onReportPlayResponse(sourceId);
          }
          return info;
        }
      };
      // extraParams are also handed to the reporter directly, besides being merged into the event
      // inside the callable.
      SimReporterManager.getReporter().reportFirstFrame(sourceId, videoInfoCallable, extraParams, playResponseCallable, true);


    } catch (Exception e) {
      if (DebugHelper.isDebug2()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports a stall. isFirstBlock and isNetBlock go to the reporter unchanged, and isNetBlock is
   * also written into the event and passed to the listener hook.
   */
  public static void reportVideoBufferingEvent(OnUIPlayListenerImpl onUIPlayListener,
      String sourceId, boolean isFirstBlock, boolean isNetBlock,
      HashMap<String, Object> extraParams) {
    try {
      InfoProvider infoProvider = onUIPlayListener.videoInfoProvider;
      // Read at call time and not created if missing. With no session for this id, the event's
      // play session becomes the string "null".
      Long playSession = mPlaySessions.get(sourceId);
      Callable videoInfoCallable = new Callable<PlayProgressEvent>() {
        @Override
        public PlayProgressEvent call() throws Exception {

          // Preload stats are looked up only when a provider exists. Without them, the average and
          // sample-count fields stay unset on the builder.
          PreloadStats preloadInfo = infoProvider == null ? null : VideoPreloadManagerProvider.getManager()
              .getPreloadStats(infoProvider.getVideoUrlModel());

          PlayProgressEventBuilder playProgressEventBuilder = new PlayProgressEventBuilder();
          if (preloadInfo != null) {
            // Averages are totals divided by sampleCount in float arithmetic. Example:
            // primaryTotal 300 over 3 samples gives 100.0.
            playProgressEventBuilder.setPrimaryAverage(Double.valueOf(preloadInfo.primaryTotal * 1.0f / preloadInfo.sampleCount))
                .setSecondaryAverage(Double.valueOf(preloadInfo.secondaryTotal * 1.0f / preloadInfo.sampleCount))
                .setSampleCount(preloadInfo.sampleCount);
          }
          PlayProgressEvent playProgressEvent = playProgressEventBuilder
              .setNetBlock(isNetBlock)
              .setPlaySession(playSession + "")
              .setCurrentPosition(infoProvider == null ? -1 : infoProvider.getCurrentPosition())
              .setBufferedDuration(infoProvider == null ? -1 : infoProvider.getBufferedDuration())
              .setNetworkSpeed(ISimKitService.get().getSpeedInKBps())
              .setPlayerParams(infoProvider == null ? null : infoProvider.getPlayerParams().toString())
              .setCached((infoProvider != null && VideoPreloadManagerProvider.getManager().isCached(infoProvider.getVideoUrlModel())) ? 1 : 0)
              .build();

          if (onUIPlayListener.mSimReporterListener != null) {
            HashMap<String, Object> customParam = onUIPlayListener.mSimReporterListener
                .onReportVideoBuffering(sourceId, isNetBlock);

            playProgressEvent.putParams(customParam);
          }
          playProgressEvent.putParams(extraParams);
          return playProgressEvent;
        }
      };
      SimReporterManager.getReporter()
          .reportBuffering(sourceId, isNetBlock, isFirstBlock, videoInfoCallable);
    } catch (Exception e) {
      if (DebugHelper.isDebug2()) {
        throw new RuntimeException(e);
      }
    }
  }


  /**
   * Reports the end of playback, including the rendered flag from the first-frame marker and
   * preload, request and download details for the current url model.
   */
  public static void reportVideoStopEvent(OnUIPlayListenerImpl onUIPlayListener,
      String sourceId, HashMap<String, Object> extraParams) {
    try {
      InfoProvider infoProvider = onUIPlayListener.videoInfoProvider;
      // Builder created per call outside the callable and filled only when the reporter invokes
      // call().
      VideoPlayStopInfoBuilder videoPlayStopInfoBuilder = new VideoPlayStopInfoBuilder();
      Callable videoInfoCallable = new Callable<VideoPlayStopInfo>() {
        // Field initializer runs when the anonymous callable is constructed, so the session is
        // read at stop time even if the callable runs later.
        Long playSession = mPlaySessions.get(sourceId);

        @Override
        public VideoPlayStopInfo call() throws Exception {
          boolean isUseSr =
              infoProvider != null && infoProvider.isUseSr();
          // Float options are read by fixed keys. Without a provider, the fail reason defaults to
          // -1 and the speed ratio to 1.
          int srFailReason = infoProvider == null ? -1 : (int) infoProvider.getFloatOption(11);
          float srSpeedRatio = infoProvider == null ? 1f : infoProvider.getFloatOption(12);
          JSONArray requestInfos = null;
          SimVideoUrlModel videoUrlModel = infoProvider == null ? null : infoProvider.getVideoUrlModel();
          // Gear names of every bitrate entry, in list order. The array stays null when the model
          // is missing or has no bitrates.
          if (videoUrlModel != null &&
              videoUrlModel.getBitRate() != null && videoUrlModel.getBitRate().size() > 0) {
            List<SimBitRate> bitRateList = videoUrlModel.getBitRate();
            requestInfos = new JSONArray();
            for (SimBitRate bitRate : bitRateList) {
              requestInfos.put(bitRate.getGearName());
            }
          }
          IPlayer.PlayInfo playInfo = infoProvider != null ? infoProvider.getPlayInfo() : null;

          VideoPlayStopInfo videoPlayStopInfo = videoPlayStopInfoBuilder
              .setRendered((mRenderedSourceId.containsKey(sourceId)) ? 1 : 0)
              .setCacheSize((long) getCurCacheSize(onUIPlayListener.videoInfoProvider))
              .setUseSr(isUseSr ? 1 : 0)
              .setSrFailReason(srFailReason)
              .setSrSpeedRatio(srSpeedRatio)
              .setPreloadInfo(VideoPreloadManagerProvider.getManager().getPreloadInfo())
              .setPlayDetail(PlayDetailReport.Companion.from(
                  playInfo != null ? playInfo.detail : null))
              .setRequestInfos(getRequestInfos(infoProvider))
              .setPlaySession(playSession + "")
              .setGearNames(requestInfos)
              .setDownloadInfos(getDownloadInfos(infoProvider))
              .build();
          // 如果已经渲染，移除掉
          mRenderedSourceId.remove(sourceId);
          if (onUIPlayListener.mSimReporterListener != null) {
            HashMap<String, Object> customParam = onUIPlayListener.mSimReporterListener
                .onReportPlayStop(sourceId);
            videoPlayStopInfo.putParams(customParam);
          }
          videoPlayStopInfo.putParams(extraParams);
          return videoPlayStopInfo;
        }
      };
      // Same lazy play-response lookup as for first frame.
      Callable<HashMap<String, Object>> playResponseCallable = new Callable<HashMap<String, Object>>() {
        @Override
        public HashMap<String, Object> call() throws Exception {
          HashMap<String, Object> info = null;
          if (onUIPlayListener.mSimReporterListener != null) {
            info = onUIPlayListener.mSimReporterListener.onReportPlayResponse(sourceId);
          }
          return info;
        }
      };
      SimReporterManager.getReporter()
          .reportStop(sourceId, videoInfoCallable, extraParams, playResponseCallable, true);
    } catch (Exception e) {
      if (DebugHelper.isDebug2()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports a playback error. The MediaError is read when the callable runs, so the builder sees
   * its fields as they are then.
   */
  public static void reportVideoPlayFailEvent(
      OnUIPlayListenerImpl onUIPlayListener,
      MediaError error, String sourceId, HashMap<String, Object> extraParams) {
    try {
      InfoProvider infoProvider = onUIPlayListener.videoInfoProvider;
      FailInfoBuilder builder = new FailInfoBuilder();
      Callable videoInfoCallable = new Callable<VideoPlayFailInfo>() {
        // Captured at construction, as in the stop report. A missing session yields "null".
        Long playSession = mPlaySessions.get(sourceId);

        @Override
        public VideoPlayFailInfo call() throws Exception {
          VideoPlayFailInfo videoPlayFailInfo = builder
              .setErrorCode(String.valueOf(error.errorCode))
              .setInternalCode(String.valueOf(error.errorCode))
              .setErrorInfo(error.errorInfo + ", surface_diff_" + error.surfaceDiff)
              .setSourceId(sourceId)
              .setPlayerType(PlayerConstants.PLAYER_TYPE)
              .setHardwareDecode(error.isHardwareDecode ? String.valueOf(1) : String.valueOf(0))
              .setRetry(error.isRetry ? String.valueOf(1) : String.valueOf(0))
              .setCacheSize(getCurCacheSize(infoProvider))
              .setVideoSize(getVideoSize(infoProvider))
              .setNetworkSpeed(String.valueOf(ISimKitService.get().getSpeedInKBps()))
              .setDuration(infoProvider == null ? -1L : infoProvider.getDuration())
              .setPlayUrl(getPlayUrl(infoProvider))
              .setPlayerParams(infoProvider == null ? null : infoProvider.getPlayerParams().toString())
              .setPlaySession(playSession + "")
              .build();

          if (onUIPlayListener.mSimReporterListener != null) {
            HashMap<String, Object> customParam = onUIPlayListener.mSimReporterListener
                .onReportPlayFailed(sourceId, error.errorCode);
            videoPlayFailInfo.putParams(customParam);
          }
          videoPlayFailInfo.putParams(extraParams);
          return videoPlayFailInfo;
        }
      };
      Callable<HashMap<String, Object>> playResponseCallable = new Callable<HashMap<String, Object>>() {
        @Override
        public HashMap<String, Object> call() throws Exception {
          HashMap<String, Object> info = null;
          if (onUIPlayListener.mSimReporterListener != null) {
            info = onUIPlayListener.mSimReporterListener.onReportPlayResponse(sourceId);
          }
          return info;
        }
      };
      SimReporterManager.getReporter()
          .reportPlayFail(sourceId, videoInfoCallable, extraParams, playResponseCallable, true);
    } catch (Exception e) {
      if (DebugHelper.isDebug2()) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Forwards a pause with no event payload, cast to pick the PauseEvent overload.
   */
  public static void reportVideoPause(String sourceId) {
    SimReporterManager.getReporter().reportPause(sourceId, (PauseEvent) null);
  }

  /**
   * Forwards a resume with no payload, cast to pick the VideoInfo overload.
   */
  public static void reportVideoOnResume(String sourceId) {
    SimReporterManager.getReporter().reportResume(sourceId, (VideoInfo) null);
  }

  public static void reportVideoPlaying(String sourceId) {
    SimReporterManager.getReporter().reportPlaying(sourceId);
  }

  /**
   * When cached, returns the preload manager's pre-cache size. Otherwise it returns -2 when no
   * preload session exists for sourceId, or -1 when a session exists but nothing is cached yet.
   * The first-frame report keeps these negatives as they are.
   */
  public static int calculatePreCacheSize(String sourceId, SimVideoUrlModel sourceUrl) {
    return (VideoPreloadManagerProvider.getManager().isCached(sourceUrl)
        ? VideoPreloadManagerProvider.getManager().getPreCacheSize(sourceUrl)
        : (PreloadSessionManager.getInstance().getSession(sourceId) == null ? -2 : -1));
  }

  /**
   * Returns 0 without a provider or url model. Otherwise it returns the preload manager's size for
   * the model.
   */
  public static long getVideoSize(InfoProvider infoProvider) {
    if (infoProvider == null || infoProvider.getVideoUrlModel() == null) {
      return 0;
    }
    SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
    return VideoPreloadManagerProvider.getManager().getVideoSize(videoUrlModel);
  }

  /**
   * Prefers the hit bitrate, falls back to the first listed bitrate, and otherwise returns 0.
   */
  public static int getBitRate(InfoProvider infoProvider) {
    if (infoProvider == null) {
      return 0;
    }
    SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
    if (videoUrlModel != null && videoUrlModel.getHitBitrate() != null) {
      return videoUrlModel.getHitBitrate().getBitRate();
    } else if (videoUrlModel != null && videoUrlModel.getBitRate() != null
        && videoUrlModel.getBitRate().size() >= 1) {
      return videoUrlModel.getBitRate().get(0).getBitRate();
    }
    return 0;
  }

  /**
   * Quality type of the hit bitrate, or -1 when the provider, model, hit bitrate or its quality
   * type is missing.
   */
  public static int getNonNullQualityType(final InfoProvider infoProvider) {
    if (infoProvider == null) {
      return -1;
    }
    SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
    if (videoUrlModel == null) {
      return -1;
    }
    Integer qualityType = videoUrlModel.getHitBitrate() == null ? null
        : videoUrlModel.getHitBitrate().getQualityType();
    return qualityType == null ? -1 : qualityType;
  }

  /**
   * Returns null when the provider or model is missing, and "" when the model has no bitrates or
   * JSON parsing fails.
   */
  public static String getBitrateSetStr(final InfoProvider infoProvider) {
    if (infoProvider == null) {
      return null;
    }
    SimVideoUrlModel video = infoProvider.getVideoUrlModel();
    if (video == null) {
      return null;
    }
    JSONArray json = null;
    List<SimBitRate> simBitRates = video.getBitRate();
    if (simBitRates != null && !simBitRates.isEmpty()) {
      try {
        // Serializes with Gson, skipping fields the bitrate exclusion strategy rejects, then
        // parses the result into a JSONArray to produce its string form.
        Gson gson = (new GsonBuilder()).setExclusionStrategies(new ExclusionStrategy[]{
            new SimBitRate.BitRateExclusionStrategy()}).create();
        json = new JSONArray(gson.toJson(simBitRates));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    String result;
    if (json != null) {
      result = json.toString();
    } else {
      result = "";
    }

    return result;
  }

  /**
   * Preload download speed for the id. It is -1 unless a preload session exists and preCacheSize
   * is positive, so sentinel or zero pre-cache sizes report -1.
   */
  public static int getSpeedInKBps(String sourceId, int preCacheSize) {
    PreloadSessionManager.PreloadSession preloadSession = PreloadSessionManager.getInstance()
        .getSession(sourceId);
    return preloadSession != null && preCacheSize > 0 ? preloadSession.speed : -1;
  }

  /**
   * 1 when the provider reports super-resolution in use, otherwise 0 (including a null provider).
   */
  public static int isPlaybackUseSr(final InfoProvider infoProvider) {
    return infoProvider != null && infoProvider.isUseSr() ? 1 : 0;
  }

  /**
   * "dash" when the model has a non-empty dash video id, otherwise "mp4". Returns null without a
   * provider or model.
   */
  public static String getFormat(InfoProvider infoProvider) {
    if (infoProvider != null && infoProvider.getVideoUrlModel() != null) {
      return TextUtils.isEmpty(infoProvider.getVideoUrlModel().getDashVideoId()) ? "mp4" : "dash";
    }
    return null;
  }

  /**
   * Returns -1 when there is no provider or model, unlike getVideoSize, which returns 0.
   */
  public static int getCurCacheSize(InfoProvider infoProvider) {
    if (infoProvider != null && infoProvider.getVideoUrlModel() != null) {
      SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
      return VideoPreloadManagerProvider.getManager().getCacheSize(videoUrlModel);
    }
    return -1;
  }

  /**
   * Request records from the preload manager, or null without a provider or model.
   */
  public static List<RequestInfo> getRequestInfos(InfoProvider infoProvider) {
    if (infoProvider != null && infoProvider.getVideoUrlModel() != null) {
      SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
      return VideoPreloadManagerProvider.getManager().getRequestInfos(videoUrlModel);
    }
    return null;
  }

  /**
   * Download records from the preload manager, or null without a provider or model.
   */
  public static List<DownloadInfo> getDownloadInfos(InfoProvider infoProvider) {
    if (infoProvider != null && infoProvider.getVideoUrlModel() != null) {
      SimVideoUrlModel videoUrlModel = infoProvider.getVideoUrlModel();
      return VideoPreloadManagerProvider.getManager().getDownloadInfos(videoUrlModel);
    }
    return null;
  }

  /**
   * The provider's current play url, or null without a provider.
   */
  public static String getPlayUrl(InfoProvider infoProvider) {
    if (infoProvider != null) {
      return infoProvider.getPlayUrl();
    }
    return null;
  }
}
