/*
 * Builds and submits playback analytics events for a player: start, first frame, progress, stop,
 * failure, finish, play time, pause, video info and release. Most report methods read shared state
 * at once, then wrap the rest of the payload in a Callable handed to the reporter from
 * SimReporterManager; each payload gets the provider's parameters and then the caller's extras.
 * Two static maps keyed by the play's unique id carry state between calls. reportPlayStart records
 * the start time and clears the displayed flag, reportFirstFrame sets the flag, and later reports
 * read both. Static helpers turn PlayItem and VideoCacheConfig data into report fields, with
 * sentinel values when input is missing.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.playereventreporter.VideoInfo;
import com.ss.android.ugc.aweme.playkit.common.PlayKitUtils;
import com.ss.android.ugc.aweme.simreporter.FirstFrameEvent;
import com.ss.android.ugc.aweme.simreporter.PauseEvent;
import com.ss.android.ugc.aweme.simreporter.PlayFinishInfo;
import com.ss.android.ugc.aweme.simreporter.PlayProgressEvent;
import com.ss.android.ugc.aweme.simreporter.PlayTimeInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayFailInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayStartInfo;
import com.ss.android.ugc.aweme.simreporter.VideoPlayStopInfo;
import com.ss.android.ugc.aweme.simreporter.api.SimReporterManager;
import com.ss.android.ugc.aweme.simreporter.cpu.CpuUtils;
import com.ss.android.ugc.aweme.simreporter.cpu.MemoryUsageUtils;
import com.ss.android.ugc.aweme.video.config.ReportDataProvider;
import com.ss.android.ugc.aweme.video.config.VideoCacheConfig;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerContext.PlayItem;
import com.ss.android.ugc.playerkit.config.PlayerConstants;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.model.RequestInfo;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.session.Session;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the two maps below are shared by every player in the process rather
 * than held per instance.
 */
public class PlayerReportHelper {
    /**
     * These extra keys are written only by reportFirstFrame, and only when a provider is supplied.
     */
    private static final String KEY_ASPECT_RATIO = "aspectRatio";
    private static final String KEY_CACHE_SIZE = "cache_size";
    private static final String KEY_ENGINE_STATE = "engine_state";
    private static final String KEY_FIRST_SESSION_TYPE = "firstSessionType";
    private static final String KEY_HAD_DISPLAY = "had_display";
    private static final String KEY_HW_FAILED_REASON = "hw_failed_reason";
    private static final String KEY_MEMORY_USAGE = "memory_usage";
    private static final String KEY_PLAYER_TYPE = "player_type";
    private static final String KEY_PRE_SPEED = "pre_speed";
    // Bounded maps: only the 10 most recently started plays are kept.
    private static LinkedHashMap<String, Long> startTimeMap = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            // Runs after each put; returning true once the size reaches 11 removes the entry
            // inserted first. Example: ids a through k put in that order, and putting k drops a.
            // Putting a key that is already present does not move it, so a play keeps its original
            // slot when first frame updates its flag.
            return size() > 10;
        }
    };
    /**
     * Per play id, whether a first frame was reported: false from reportPlayStart, true from
     * reportFirstFrame, and read by reportPlayStop.
     */
    private static LinkedHashMap<String, Boolean> displayedFlagMap = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 10;
        }
    };

    /**
     * Starts the event chain for one play; later reports for the same uniqueId depend on the map
     * entries written here.
     */
    public static void reportPlayStart(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final String uniqueId, final int preloadType, final HashMap<String, Object> extras) {
        // The timestamp is taken here, at call time, so it records when the play started rather
        // than when the reporter runs the callable.
        final Long startTime = Long.valueOf(System.currentTimeMillis());
        CpuUtils.updateCpuUsage(false);
        // Reusing an id that is already present overwrites its start time and resets its displayed
        // flag to false.
        startTimeMap.put(uniqueId, startTime);
        displayedFlagMap.put(uniqueId, false);
        Callable<VideoPlayStartInfo> callable = new Callable<VideoPlayStartInfo>() {
            @Override
            public VideoPlayStartInfo call() throws Exception {
                // preloadType is used twice. With 3, hasPreload is 1 and preloadCount is 3; with 0
                // or a negative value, hasPreload is 0. A null item gives -1 for decoder type,
                // play bitrate and duration, and "-1" for preload state.
                VideoPlayStartInfo.StartInfoBuilder res = new VideoPlayStartInfo.StartInfoBuilder().setId(uniqueId).setAppId(SimApiProvider.getHostInfo().getAppID() + "").setAppVersion(SimApiProvider.getHostInfo().getAppVersion()).setStartTime("" + startTime).setPreloadType(PlayerSettings.getInstance().getPreloadType()).setHasPreload(preloadType > 0 ? 1 : 0).setPreloadCount(preloadType).setDecoderType(item != null ? item.getDecoderType() : -1).setPreloadState(String.valueOf(item != null ? item.getPreloadState() : -1)).setBitrate((long) PlayerReportHelper.getBitrateValue(item)).setQualityType(PlayerReportHelper.getQualityType(item, uniqueId)).setInternetSpeed(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0).setPlayBitrate(item != null ? (int) item.getPlayBitrate() : -1L).setDuration((item == null || item.getVideoUrlModel() == null) ? -1 : (int) item.getVideoUrlModel().getDuration()).setNetworkType(SimApiProvider.getHostInfo().getNetworkTypeDetail(SimApiProvider.getApplication().getApplicationContext()));
                VideoPlayStartInfo info = res.getInfo();
                // Provider parameters are added before the caller's extras.
                if (provider != null) {
                    info.addExtras(provider.getPlayStartParams(uniqueId));
                }
                info.addExtras(extras);
                return info;
            }
        };
        // Only the callable is passed on; none of the start payload is assembled inside this
        // method.
        SimReporterManager.getReporter().reportPlayStart(uniqueId, callable);
    }

    /**
     * The play id comes from the first frame event, not from a parameter.
     */
    public static void reportFirstFrame(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final int preloadSpeed, final PlayerFirstFrameEvent firstFrameEvent, final HashMap<String, Object> extras) {
        final String uniqueId = firstFrameEvent.getId();
        Long startTime = startTimeMap.get(uniqueId);
        // If no start was recorded, because reportPlayStart never ran for this id or its entry was
        // evicted, the current time is stored so that stop, fail and other later reports still
        // find a start time.
        if (startTime == null) {
            startTime = Long.valueOf(System.currentTimeMillis());
            startTimeMap.put(uniqueId, startTime);
        }
        // The flag is set even when the id was missing, which adds a new entry to the bounded map.
        displayedFlagMap.put(uniqueId, true);
        // Read now instead of inside the callable, so it reflects the selected gear at the moment
        // of the first frame.
        final int qualityType = getQualityType(item, uniqueId);
        CpuUtils.updateCpuUsage(true);
        final Long finalStartTime = startTime;
        Callable<FirstFrameEvent> callable = new Callable<FirstFrameEvent>() {
            @Override
            public FirstFrameEvent call() throws Exception {
                // Stays -1 unless a session exists for the URI and its source id matches the URL
                // model's.
                int mainRangePlayBitrate = -1;
                if (item != null && item.getVideoUrlModel() != null) {
                    SimVideoUrlModel urlModel = item.getVideoUrlModel();
                    Session session = SessionManager2.getInstance().getSession(urlModel.getUri());
                    if (session == null || !TextUtils.equals(session.sourceId, urlModel.getSourceId())) {
                        mainRangePlayBitrate = -1;
                    } else {
                        // Side effect inside the callable: the session's play bitrate is updated
                        // only when the callable runs.
                        session.playBitrate = item.getPlayBitrate();
                        mainRangePlayBitrate = (int) session.calcBitrate;
                    }
                }
                // Preload size divides the byte count by 1024 with integer division, so 204800
                // gives 200 and 1500 gives 1. A negative value is passed through unchanged. The
                // start time is sent as a decimal string.
                FirstFrameEvent.FirstFrameEventBuilder res = new FirstFrameEvent.FirstFrameEventBuilder().setId(uniqueId).setVideoSize(PlayerReportHelper.getVideoSize(item, cacheConfig)).setBitrate(PlayerReportHelper.getBitrateValue(item)).setQualityType(qualityType).setBitrateList(PlayerReportHelper.getBitrateListJson(item)).setPlayPosition(item != null ? item.getPlayPosition() : -1.0f).setPlayBitrate(item == null ? -1 : (int) item.getPlayBitrate()).setUseSurfaceView(PlayerSettings.getInstance().isUseSurfaceView() ? 1 : 0).setPreloadType(PlayerSettings.getInstance().getPreloadType()).setCalcBitrate(mainRangePlayBitrate).setPreloadState(item != null ? item.getPreloadState() : -1).setPlayerTag(item != null ? item.getPlayerTag() : "").setVideoFps(item != null ? (int) item.getVideoFps() : -1).setHardware(CpuUtils.getHardware() != null ? CpuUtils.getHardware().intValue() : -1).setNetworkType(SimApiProvider.getHostInfo().getNetworkTypeDetail(SimApiProvider.getApplication().getApplicationContext())).setPreloadSizeInKB(preloadSpeed >= 0 ? preloadSpeed / 1024 : preloadSpeed).setPreloadSpeed(PlayerReportHelper.getPreloadSpeed(item, cacheConfig, preloadSpeed)).setRetryCount(item != null ? item.getRetryCount() : -1).setDecodeConfig(PlayerSettings.getInstance().getDecodeConfig()).setDecoderType(item != null ? item.getDecoderType() : -1).setHardwareDecodeEnabled(PlayerSettings.getInstance().isHardwareDecodeEnabled() ? 1 : 0).setBytevc1(firstFrameEvent.isBytevc1() ? 1 : 0).setInternetSpeed(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0).setStartTime("" + finalStartTime).setLoop(PlayerReportHelper.getLoopState(item)).setVideoFormat(PlayerReportHelper.getVideoFormat(item)).setSessionInfo(PlayKitUtils.toReportString(SessionManager2.getInstance().getSessionDetail(uniqueId))).setSessionExtra(SessionManager2.getInstance().getSessionExtra(uniqueId));
                FirstFrameEvent info = res.build();
                if (provider != null) {
                    info.addExtras(provider.getFirstFrameParams(firstFrameEvent.getId(), firstFrameEvent.isBytevc1()));
                    // When a provider is supplied, item must be non-null, since this branch calls
                    // item methods directly.
                    info.putExtra(PlayerReportHelper.KEY_FIRST_SESSION_TYPE, Integer.valueOf(firstFrameEvent.getAccertSessionPrepareType()));
                    info.putExtra(PlayerReportHelper.KEY_PLAYER_TYPE, item.getPlayerType().toString());
                    info.putExtra(PlayerReportHelper.KEY_HW_FAILED_REASON, Integer.valueOf(firstFrameEvent.getHwDecErrReason()));
                    info.putExtra(PlayerReportHelper.KEY_ENGINE_STATE, Integer.valueOf(firstFrameEvent.getEngineState()));
                    // Preparation speed and cache size are added only when a cache config exists
                    // and the item has a URL model.
                    if (cacheConfig != null && item.getVideoUrlModel() != null) {
                        info.putExtra(PlayerReportHelper.KEY_PRE_SPEED, Integer.valueOf(cacheConfig.getPrepareSpeedInKBps(item.getVideoUrlModel())));
                        info.putExtra(PlayerReportHelper.KEY_CACHE_SIZE, Integer.valueOf(cacheConfig.getCurrentCacheSize(item.getVideoUrlModel())));
                    }
                    info.putExtra(PlayerReportHelper.KEY_HAD_DISPLAY, Integer.valueOf(firstFrameEvent.getRenderDisplayed() ? 1 : 0));
                    // Integer division by 1000, so a reading of 512345 is reported as 512.
                    info.putExtra(PlayerReportHelper.KEY_MEMORY_USAGE, Integer.valueOf(MemoryUsageUtils.getMemoryUsage(SimApiProvider.getApplication()) / 1000));
                    int height = item.getVideoHeight();
                    int width = item.getVideoWidth();
                    // Both dimensions must be positive, which also avoids division by zero.
                    // Example: width 720 and height 1280 give 0.5625.
                    if (width > 0 && height > 0) {
                        info.putExtra(PlayerReportHelper.KEY_ASPECT_RATIO, Float.valueOf((width * 1.0f) / height));
                    }
                }
                info.addExtras(extras);
                return info;
            }
        };
        // Supplies the play-response parameters separately from the main payload; with no provider
        // it yields null.
        Callable<HashMap<String, Object>> extraCallable = new Callable<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> call() throws Exception {
                if (provider != null) {
                    return provider.getPlayResponseParams(uniqueId);
                }
                return null;
            }
        };
        // The last argument enables the play-response data only when a provider exists and allows
        // it.
        SimReporterManager.getReporter().reportFirstFrame(uniqueId, callable, extras, extraCallable, provider != null && provider.canReportPlayResponse());
    }

    /**
     * Reports a progress update. Start time is looked up now; if the id was never started or was
     * evicted it is null, and the string "null" is sent.
     */
    public static void reportPlayProgress(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final String uniqueId, final boolean isInitialPlay, final boolean hasAddUpdaterFromListener, final HashMap<String, Object> extras) {
        final Long startTime = startTimeMap.get(uniqueId);
        Callable<PlayProgressEvent> callable = new Callable<PlayProgressEvent>() {
            @Override
            public PlayProgressEvent call() throws Exception {
                // 1 only when a cache config exists and reports the URL model as cached; any other
                // case gives 0.
                int isCache = cacheConfig != null ? cacheConfig.isCache(item.getVideoUrlModel()) ? 1 : 0 : 0;
                PlayProgressEvent.PlayProgressEventBuilder res = new PlayProgressEvent.PlayProgressEventBuilder().setHasAddUpdater(hasAddUpdaterFromListener).setStartTime("" + startTime).setPlayCount(item.getPlayCount()).setPlayDuration(item.getPlayDuration()).setInternetSpeed(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0).setPlayerType(item.getPlayerType().toString()).setIsCache(isCache);
                PlayProgressEvent info = res.build();
                if (provider != null) {
                    // The provider also receives the updater flag, so its parameters can depend on
                    // it.
                    info.addExtras(provider.getPlayProgressParams(uniqueId, hasAddUpdaterFromListener));
                }
                info.addExtras(extras);
                return info;
            }
        };
        SimReporterManager.getReporter().reportPlayProgress(uniqueId, hasAddUpdaterFromListener, isInitialPlay, callable);
    }

    /**
     * Reports the end of a play. The builder is created here but filled only inside the callable.
     */
    public static void reportPlayStop(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final JSONObject playBitrateParam, final String uniqueId, final HashMap<String, Object> extras) {
        final VideoPlayStopInfo.VideoPlayStopInfoBuilder builder = new VideoPlayStopInfo.VideoPlayStopInfoBuilder();
        final Long startTime = startTimeMap.get(uniqueId);
        // The containsKey check avoids unboxing a null. An unknown or evicted id counts as not
        // displayed, so hasDisplayed is 0.
        final boolean hasDisplayed = displayedFlagMap.containsKey(uniqueId) && displayedFlagMap.get(uniqueId).booleanValue();
        Callable<VideoPlayStopInfo> callable = new Callable<VideoPlayStopInfo>() {
            @Override
            public VideoPlayStopInfo call() throws Exception {
                // With no item, the defaults are loop 0, reason -1 and speed 1.0.
                int playLoop = (item == null || !item.isLoop()) ? 0 : 1;
                int srFailReason = item == null ? -1 : (int) item.getFloatOption(11);
                float playSpeed = item == null ? 1.0f : item.getFloatOption(12);
                SimVideoUrlModel urlModel = item == null ? null : item.getVideoUrlModel();
                JSONArray bitrateList = null;
                // The gear-name array stays null when there is no URL model or its list is empty;
                // getBitrateListJson returns "[]" in that case.
                if (urlModel != null) {
                    List<SimBitRate> rateList = urlModel.getBitRate();
                    if (rateList != null && rateList.size() > 0) {
                        bitrateList = new JSONArray();
                        for (SimBitRate rate : rateList) {
                            bitrateList.put(rate.getGearName());
                        }
                    }
                }
                // Cache size is -1 and request infos are null when the item, its URL model or the
                // cache config is missing.
                VideoPlayStopInfo.VideoPlayStopInfoBuilder res = builder.setHasDisplayed(hasDisplayed ? 1 : 0).setCacheSize((long) PlayerReportHelper.getCacheSizeForVideo(item, cacheConfig)).setLoop(playLoop).setSrFailReason(srFailReason).setPlaySpeed(playSpeed).setBitrateList(bitrateList).setRequestInfos(PlayerReportHelper.getRequestInfos(item, cacheConfig)).setStartTime("" + startTime);
                VideoPlayStopInfo info = res.build();
                if (provider != null) {
                    info.addExtras(provider.getPlayStopParams(uniqueId, playBitrateParam));
                }
                info.addExtras(extras);
                return info;
            }
        };
        Callable<HashMap<String, Object>> extraCallable = new Callable<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> call() throws Exception {
                if (provider != null) {
                    return provider.getPlayResponseParams(uniqueId);
                }
                return null;
            }
        };
        // Same dispatch shape as first frame: payload callable, raw extras, response callable and
        // the provider-gated flag.
        SimReporterManager.getReporter().reportPlayStop(uniqueId, callable, extras, extraCallable, provider != null && provider.canReportPlayResponse());
    }

    /**
     * Reports a playback failure; error is read only inside the callable, so it must be non-null
     * when the reporter runs it.
     */
    public static void reportPlayFail(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final MediaError error, final String uniqueId, final HashMap<String, Object> extras) {
        final VideoPlayFailInfo.FailInfoBuilder builder = new VideoPlayFailInfo.FailInfoBuilder();
        final Long startTime = startTimeMap.get(uniqueId);
        Callable<VideoPlayFailInfo> callable = new Callable<VideoPlayFailInfo>() {
            @Override
            public VideoPlayFailInfo call() throws Exception {
                // The error info gets a suffix, so "timeout" with surfaceDiff 2 becomes "timeout,
                // surface_diff_2". With no item, play position is -1 and player type is null.
                VideoPlayFailInfo.FailInfoBuilder failInfoBuilder = builder.setErrorCode(String.valueOf(error.errorCode)).setSubErrorCode(String.valueOf(error.errorCode)).setErrorInfo(error.errorInfo + ", surface_diff_" + error.surfaceDiff).setId(uniqueId).setPlayerVersion(PlayerConstants.PLAYER_VERSION).setHardwareDecode(String.valueOf(error.isHardwareDecode ? 1 : 0)).setBytevc1(String.valueOf(error.isBytevc1 ? 1 : 0)).setCacheSize(PlayerReportHelper.getCacheSizeForVideo(item, cacheConfig)).setVideoSize(PlayerReportHelper.getVideoSize(item, cacheConfig)).setInternetSpeed(String.valueOf(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0)).setPlayPosition(item != null ? item.getPlayPosition() : -1L).setPlayerId(PlayerReportHelper.getPlayerId(item)).setPlayerType(item != null ? item.getPlayerType().toString() : null).setStartTime("" + startTime);
                VideoPlayFailInfo info = failInfoBuilder.getInfo();
                if (provider != null) {
                    // The provider receives the error code so its parameters can vary by failure.
                    info.addExtras(provider.getPlayFailParams(uniqueId, error.errorCode));
                }
                info.addExtras(extras);
                return info;
            }
        };
        Callable<HashMap<String, Object>> extraCallable = new Callable<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> call() throws Exception {
                if (provider != null) {
                    return provider.getPlayResponseParams(uniqueId);
                }
                return null;
            }
        };
        // Response parameters are gated the same way as for stop and first frame.
        SimReporterManager.getReporter().reportPlayFail(uniqueId, callable, extras, extraCallable, provider != null && provider.canReportPlayResponse());
    }

    /**
     * Reports that a play finished. Unlike stop and fail, no response callable or flag is passed
     * to the reporter.
     */
    public static void reportPlayFinish(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final String uniqueId, final HashMap<String, Object> extras) {
        final PlayFinishInfo.FinishInfoBuilder builder = new PlayFinishInfo.FinishInfoBuilder();
        final Long startTime = startTimeMap.get(uniqueId);
        Callable<PlayFinishInfo> callable = new Callable<PlayFinishInfo>() {
            @Override
            public PlayFinishInfo call() throws Exception {
                // Sentinels follow the helpers: cache size -1, video size 0 and player id null
                // when the inputs are missing.
                PlayFinishInfo.FinishInfoBuilder finishInfoBuilder = builder.setId(uniqueId).setCacheSize(PlayerReportHelper.getCacheSizeForVideo(item, cacheConfig)).setVideoSize(PlayerReportHelper.getVideoSize(item, cacheConfig)).setInternetSpeed(String.valueOf(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0)).setPlayPosition(item != null ? item.getPlayPosition() : -1L).setPlayerId(PlayerReportHelper.getPlayerId(item)).setPlayerType(item != null ? item.getPlayerType().toString() : null).setStartTime("" + startTime);
                PlayFinishInfo info = finishInfoBuilder.getInfo();
                if (provider != null) {
                    info.addExtras(provider.getPlayFinishParams(uniqueId));
                }
                info.addExtras(extras);
                return info;
            }
        };
        // Takes the three-argument form, so the provider's play-response parameters are not
        // attached.
        SimReporterManager.getReporter().reportPlayFinish(uniqueId, callable, extras);
    }

    /**
     * Reports accumulated play time, built the same way as the finish event but through its own
     * builder and provider parameters.
     */
    public static void reportPlayTime(final ReportDataProvider provider, final VideoCacheConfig cacheConfig, final PlayItem item, final String uniqueId, final HashMap<String, Object> extras) {
        final PlayTimeInfo.PlayTimeInfoBuilder builder = new PlayTimeInfo.PlayTimeInfoBuilder();
        final Long startTime = startTimeMap.get(uniqueId);
        Callable<PlayTimeInfo> callable = new Callable<PlayTimeInfo>() {
            @Override
            public PlayTimeInfo call() throws Exception {
                // Start time comes from the shared map, so an evicted id reports "null" here as
                // well.
                PlayTimeInfo.PlayTimeInfoBuilder playTimeInfoBuilder = builder.setId(uniqueId).setCacheSize(PlayerReportHelper.getCacheSizeForVideo(item, cacheConfig)).setVideoSize(PlayerReportHelper.getVideoSize(item, cacheConfig)).setInternetSpeed(String.valueOf(cacheConfig != null ? cacheConfig.getInternetSpeedInKBps() : 0)).setPlayPosition(item != null ? item.getPlayPosition() : -1L).setPlayerId(PlayerReportHelper.getPlayerId(item)).setPlayerType(item != null ? item.getPlayerType().toString() : null).setStartTime("" + startTime);
                PlayTimeInfo info = playTimeInfoBuilder.build();
                if (provider != null) {
                    info.addExtras(provider.getPlayTimeParams(uniqueId));
                }
                info.addExtras(extras);
                return info;
            }
        };
        // Passes only the payload callable and extras, with no response data.
        SimReporterManager.getReporter().reportPlayTime(uniqueId, callable, extras);
    }

    /**
     * Sends no event object; the cast picks the PauseEvent overload for the null argument.
     */
    public static void reportPause(String uniqueId) {
        SimReporterManager.getReporter().reportPause(uniqueId, (PauseEvent) null);
    }

    /**
     * The cast to VideoInfo selects that overload, since a bare null would not say which one to
     * call.
     */
    public static void reportVideoInfo(String uniqueId) {
        SimReporterManager.getReporter().reportVideoInfo(uniqueId, (VideoInfo) null);
    }

    /**
     * Delegates by player id only. The start-time and displayed maps are left as they are; their
     * entries leave only by eviction.
     */
    public static void release(String playerId) {
        SimReporterManager.getReporter().release(playerId);
    }

    /**
     * Returns -1 when either input is missing; otherwise it returns the config's current cache
     * size for the URL model.
     */
    public static int getCacheSize(SimVideoUrlModel urlModel, VideoCacheConfig cacheConfig) {
        if (urlModel != null && cacheConfig != null) {
            return cacheConfig.getCurrentCacheSize(urlModel);
        }
        return -1;
    }

    /**
     * Uses 0 rather than -1 as its missing-input value, unlike the cache-size helpers.
     */
    public static long getVideoSize(PlayItem playItem, VideoCacheConfig cacheConfig) {
        if (playItem != null && playItem.getVideoUrlModel() != null && cacheConfig != null) {
            return cacheConfig.getVideoSize(playItem.getVideoUrlModel());
        }
        return 0L;
    }

    /**
     * Returns 0 when there is no item. Otherwise it prefers the bitrate the URL model matched
     * ("hit").
     */
    public static int getBitrateValue(PlayItem playItem) {
        if (playItem == null) {
            return 0;
        }
        SimVideoUrlModel urlModel = playItem.getVideoUrlModel();
        // A hit bitrate wins even if the model also has a bitrate list.
        if (urlModel != null && urlModel.getHitBitrate() != null) {
            return urlModel.getHitBitrate().getBitRate();
        }
        // Fall back to the first available bitrate.
        if (urlModel == null || urlModel.getBitRate() == null || urlModel.getBitRate().size() < 1) {
            return 0;
        }
        // Example: with no hit and a list whose first entry has bitrate 1200000, the result is
        // 1200000.
        return urlModel.getBitRate().get(0).getBitRate();
    }

    /**
     * Returns -1 when the item or URL model is missing, or when the hit bitrate lacks a quality
     * type.
     */
    public static int getQualityType(PlayItem playItem, String playerId) {
        if (playItem == null) {
            return -1;
        }
        SimVideoUrlModel urlModel = playItem.getVideoUrlModel();
        if (urlModel == null) {
            return -1;
        }
        Integer qualityType = urlModel.getHitBitrate() == null ? null : urlModel.getHitBitrate().getQualityType();
        if (qualityType == null) {
            qualityType = -1;
        }
        // A non-empty selected gear for this id, together with a selected bitrate on the item,
        // overrides the hit quality. Example: hit quality 10 and selected quality 20 give 20 when
        // a gear is set, and 10 when it is not.
        if (!TextUtils.isEmpty(SessionManager2.getInstance().getSelectedGear(playerId)) && playItem.getSelectedBitrate() != null) {
            return playItem.getSelectedBitrate().qualityType;
        }
        return qualityType.intValue();
    }

    /**
     * Returns null without an item or URL model, but "[]" when the model's list is null or empty.
     * Otherwise it returns a JSON array of gear names in list order.
     */
    public static String getBitrateListJson(PlayItem playItem) {
        if (playItem == null) {
            return null;
        }
        SimVideoUrlModel url = playItem.getVideoUrlModel();
        if (url == null) {
            return null;
        }
        List<SimBitRate> list = url.getBitRate();
        JSONArray array = new JSONArray();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i).getGearName());
            }
        }
        return array.toString();
    }

    /**
     * Returns -1 when the config, item or URL model is missing; otherwise size is passed through
     * for the config to compute the speed.
     */
    public static int getPreloadSpeed(PlayItem playItem, VideoCacheConfig cacheConfig, int size) {
        if (cacheConfig == null || playItem == null || playItem.getVideoUrlModel() == null) {
            return -1;
        }
        return cacheConfig.getPreloadSpeedInKBps(playItem.getVideoUrlModel(), size);
    }

    /**
     * 1 only for a non-null looping item; anything else gives 0.
     */
    public static int getLoopState(PlayItem playItem) {
        return (playItem == null || !playItem.isLoop()) ? 0 : 1;
    }

    /**
     * Returns null without an item or URL model. A non-empty DASH video id gives "dash"; an empty
     * or null one gives "mp4".
     */
    public static String getVideoFormat(PlayItem playItem) {
        if (playItem == null || playItem.getVideoUrlModel() == null) {
            return null;
        }
        return TextUtils.isEmpty(playItem.getVideoUrlModel().getDashVideoId()) ? "mp4" : "dash";
    }

    /**
     * Same result as getCacheSize, but reached through the item; a missing item, URL model or
     * config gives -1.
     */
    public static int getCacheSizeForVideo(PlayItem playItem, VideoCacheConfig cacheConfig) {
        if (playItem == null || playItem.getVideoUrlModel() == null || cacheConfig == null) {
            return -1;
        }
        return cacheConfig.getCurrentCacheSize(playItem.getVideoUrlModel());
    }

    /**
     * Returns null when any input is missing; otherwise it returns the config's request list for
     * the URL model.
     */
    public static List<RequestInfo> getRequestInfos(PlayItem playItem, VideoCacheConfig cacheConfig) {
        if (playItem == null || playItem.getVideoUrlModel() == null || cacheConfig == null) {
            return null;
        }
        return cacheConfig.getRequestInfoList(playItem.getVideoUrlModel());
    }

    /**
     * Null for a missing item, so callers can pass the result straight into builders.
     */
    public static String getPlayerId(PlayItem playItem) {
        if (playItem != null) {
            return playItem.getPlayerId();
        }
        return null;
    }
}
