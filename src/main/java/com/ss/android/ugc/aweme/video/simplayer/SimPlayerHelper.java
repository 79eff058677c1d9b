/*
 * Builds the play requests that the player consumes: it picks which encoded address of a video to
 * play, wraps that address in a PlayData with lazy URL, cache-flag and bitrate suppliers, and
 * fills the rest of its fields from experiment and config singletons. URL processing is deferred:
 * each supplier calls back into processVideoUrl, processAudioUrl, processCaptionUrl or
 * processDashUrl only when invoked, and the first three check a shared static LruCache before
 * asking the configured processor. preloadVideos fills the video cache ahead of time on a
 * background executor, so a later supplier call for the same model can skip processing. Two static
 * parsers turn raw player stats into OutSyncInfo and FirstFrameTimeline objects.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.video.PrepareConfig;
import com.ss.android.ugc.aweme.video.VideoPlayAddrHelper;
import com.ss.android.ugc.aweme.video.VideoPlayConfig;
import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;
import com.ss.android.ugc.aweme.video.config.PlayerConfigManager;
import com.ss.android.ugc.aweme.video.simplayer.stats.FirstFrameTimeline;
import com.ss.android.ugc.aweme.video.simplayer.stats.OutSyncInfo;
import com.ss.android.ugc.playerkit.UrlModelUtils;
import com.ss.android.ugc.playerkit.common.ValueSupplier;
import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.DashInfo;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.model.ProcessAudioUrlData;
import com.ss.android.ugc.playerkit.model.ProcessCaptionUrlData;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.CaptionInfo;
import com.ss.android.ugc.playerkit.simapicommon.model.ClaInfo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimAudio;
import com.ss.android.ugc.playerkit.simapicommon.model.SimUrlModel;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.util.VideoModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimPlayerHelper {
    /**
     * Copies each known key into a fresh OutSyncInfo only when its value has exactly the expected
     * boxed type, so a missing key, a null map or a wrong type (for example an Integer under an
     * fps key) leaves that field at the object's default. The fps values arrive as Float and are
     * cast to int, which truncates toward zero: 29.97 becomes 29.
     */
    public static OutSyncInfo parseOutSyncInfo(HashMap<String, Object> map) {
        OutSyncInfo outSyncInfo = new OutSyncInfo();
        if (map != null) {
            if (map.get("out_sync_total_count") instanceof Integer) {
                outSyncInfo.setOutSyncTotalCount(((Integer) map.get("out_sync_total_count")).intValue());
            }
            if (map.get("min_out_sync_begin_pos") instanceof Integer) {
                outSyncInfo.setMinOutSyncBeginPos(((Integer) map.get("min_out_sync_begin_pos")).intValue());
            }
            if (map.get("min_out_sync_end_pos") instanceof Integer) {
                outSyncInfo.setMinOutSyncEndPos(((Integer) map.get("min_out_sync_end_pos")).intValue());
            }
            if (map.get("out_sync_video_origin_fps") instanceof Float) {
                outSyncInfo.setVideoOriginFps((int) ((Float) map.get("out_sync_video_origin_fps")).floatValue());
            }
            if (map.get("out_sync_video_render_fps") instanceof Float) {
                outSyncInfo.setVideoRenderFps((int) ((Float) map.get("out_sync_video_render_fps")).floatValue());
            }
            if (map.get("out_sync_video_total_drop_count") instanceof Integer) {
                outSyncInfo.setVideoTotalDropCount(((Integer) map.get("out_sync_video_total_drop_count")).intValue());
            }
            if (map.get("out_sync_total_duration") instanceof Long) {
                outSyncInfo.setOutSyncTotalDuration(((Long) map.get("out_sync_total_duration")).longValue());
            }
            if (map.get("out_sync_max_decode_time") instanceof Long) {
                outSyncInfo.setMaxDecodeTime(((Long) map.get("out_sync_max_decode_time")).longValue());
            }
            if (map.get("out_sync_clock_diff") instanceof Long) {
                outSyncInfo.setClockDiff(((Long) map.get("out_sync_clock_diff")).longValue());
            }
        }
        return outSyncInfo;
    }
    /**
     * Tags given to the first prepared item: "pre" when it was a preload, "nor" otherwise; the
     * dash path always uses "nor".
     */
    private static final String pre = "pre";
    private static final String nor = "nor";
    // Only the first prepared video gets the "pre"/"nor" player tag.
    private static boolean isFirstPrepare = true;

    private static LruCache<SimVideoUrlModel, ProcessUrlData> videoUrlCache;
    private static LruCache<SimAudio, ProcessAudioUrlData> audioUrlCache;
    private static LruCache<CaptionInfo, ProcessCaptionUrlData> captionUrlCache;

    // Creating an instance (re)creates the shared caches.
    public SimPlayerHelper() {
        // Each cache holds at most 20 entries, counted one per entry because sizeOf is not
        // overridden; until an instance is built all three are null and every lookup below skips
        // straight to the processor.
        videoUrlCache = new LruCache<>(20);
        audioUrlCache = new LruCache<>(20);
        captionUrlCache = new LruCache<>(20);
    }

    public static PlayData createNormalPrepareData(SimVideoUrlModel simVideoUrlModel) {
        // Convenience overload: prepare on init, auto play on, not preload, no token check, empty
        // tags so the first-prepare tag stands, texture renderer kept, Normal prepare config and
        // no volume config.
        return createNormalPrepareData(simVideoUrlModel, true, false, false, false, false, 0, false, "", "", false, true, false, PrepareConfig.Normal, null);
    }

    private static IPlayerExperiment getPlayerExperiment() {
        return PlayerConfigManager.getInstance().getExperiment();
    }

    /**
     * Each timeline stage is read with optLong, so an absent key records 0, and a null object
     * yields a timeline that is all zeros.
     */
    public static FirstFrameTimeline parseFirstFrameTimeline(JSONObject jSONObject) {
        FirstFrameTimeline timeline = new FirstFrameTimeline();
        if (jSONObject != null) {
            timeline.setFormatOpenInput(jSONObject.optLong("format_open_input", 0));
            timeline.setTranConnect(jSONObject.optLong("tran_connect", 0));
            timeline.setHttpResponse(jSONObject.optLong("http_response", 0));
            timeline.setReceiveFirstVideoFrame(jSONObject.optLong("receive_first_video_frame", 0));
            timeline.setDecodeFirstVideoFrame(jSONObject.optLong("decode_first_video_frame", 0));
            timeline.setRenderFirstVideoFrame(jSONObject.optLong("render_first_video_frame", 0));
            timeline.setPrepared(jSONObject.optLong("prepared", 0));
        }
        return timeline;
    }

    public PlayData createModel(String str) {
        return new PlayData(str);
    }

    public PlayData createModel(String str, int i) {
        return new PlayData(str, i);
    }

    /**
     * Used as the lazy bitrate-quality source handed to toPlayerModel; it reads the config on each
     * call rather than once.
     */
    private static Integer loadBitrateQuality() throws Exception {
        return PlayerConfigManager.getInstance().getConfig().getBitrateQuality();
    }

    /**
     * Returns null for a null model, after logging it; otherwise builds a PlayData whose URL,
     * cache flag and bitrate quality are suppliers evaluated later, not values computed here.
     * playPrepareConfig must be non-null because its tag is read unconditionally.
     */
    public static PlayData createNormalPrepareData(SimVideoUrlModel simVideoUrlModel, boolean prepareOnInit, boolean disableAutoPlay, boolean isPreload, boolean enforcePreDownload, boolean needTokenCheck, int subType, boolean preloadDataLoader, String playerTag, String rawBusinessTag, boolean isMute, boolean persistentVideoTextureRenderer, boolean dispatchLoopCompleteAtWindowDetach, PrepareConfig playPrepareConfig, VideoPlayConfig videoConfig) {
        PlayData playData;
        String tag;
        if (simVideoUrlModel != null) {
            SimApiProvider.getLogger().e("SimPlayerHelper", "createNormalPrepareData aid:" + simVideoUrlModel.getSourceId());
        } else {
            SimApiProvider.getLogger().e("SimPlayerHelper", "createNormalPrepareData aid:null");
        }
        // Read before the null check, so the experiment is queried even when the method returns
        // null.
        boolean isAsyncInit = getPlayerExperiment().isAsyncInit();
        if (simVideoUrlModel == null) {
            return null;
        }
        // A separate player model is built from the same URL model; the muted and pre-download
        // flags set below live on it as well as being passed to the URL supplier.
        final VideoModel2 playerModel = VideoModelUtils.toPlayerModel(simVideoUrlModel, null, 1, () -> loadBitrateQuality());
        playerModel.muted = isMute;
        playerModel.ifPredownload = enforcePreDownload;
        // Deferred bitrate selection on the player model; it is handed to PlayData, which decides
        // when to run it, and does nothing when no selector is configured.
        Runnable selectBitrateTask = new Runnable() {
            @Override
            public void run() {
                BitrateSelector2 bitrateSelector = PlayerConfigManager.getInstance().getConfig().getBitrateSelector();
                if (bitrateSelector != null) {
                    bitrateSelector.doSelect(1, 1, playerModel);
                }
            }
        };
        PlayData newPlayData = new PlayData(videoUrlSupplier(simVideoUrlModel, enforcePreDownload, isMute), cacheFlagSupplier(simVideoUrlModel), SimApiProvider.getContext(), simVideoUrlModel.getSourceId(), prepareOnInit, playPrepareConfig, simVideoUrlModel.isVr(), simVideoUrlModel.isBytevc1(), PlayerSettings.getInstance().getRenderType(), getBitrateQualitySupplier(simVideoUrlModel), simVideoUrlModel.getUri(), true, !disableAutoPlay, isAsyncInit, getPlayerExperiment().get265DecodeType(), selectBitrateTask);
        playData = newPlayData;
        playData.playerModel = playerModel;
        playData.mRetryDelayRate = getPlayerExperiment().frameWait();
        playData.bitRatedRatioUri = simVideoUrlModel.getBitRatedRatioUri();
        // Records the model's file checksum under the bit-rated ratio URI in the session manager,
        // keyed the same way the PlayData now is.
        SessionManager2.getInstance().putFileCheckSum(playData.bitRatedRatioUri, simVideoUrlModel.getFileCheckSum());
        playData.playerFlag = getPlayerFlag();
        playData.setDirectUrlCheckInfoEnable(getPlayerExperiment().isDirectUrlCheckInfoEnable());
        // Tag precedence, lowest to highest: the first-prepare tag, then a non-empty playerTag
        // argument, then a non-empty tag from the prepare config. Example: on the first call with
        // isPreload true, playerTag "feed" and an empty config tag, the tag goes "pre" and then
        // "feed". Every later call starts from null instead.
        if (isFirstPrepare) {
            isFirstPrepare = false;
            if (isPreload) {
                tag = pre;
            } else {
                tag = nor;
            }
            playData.playerTag = tag;
        } else {
            playData.playerTag = null;
        }
        if (!TextUtils.isEmpty(playerTag)) {
            playData.playerTag = playerTag;
        }
        if (!TextUtils.isEmpty(playPrepareConfig.getTag())) {
            playData.playerTag = playPrepareConfig.getTag();
        }
        if (!TextUtils.isEmpty(rawBusinessTag)) {
            playData.businessTag = rawBusinessTag;
        }
        playData.bitRateNetworkSpeed = PlayerConfigManager.getInstance().getConfig().getAverageSpeedInKBps();
        // The texture renderer is kept for the current render only when the global setting and the
        // caller both ask for it.
        playData.isSetVideoTextureForCurrentRender = PlayerSettings.getInstance().isUseVideoTextureRenderer() && persistentVideoTextureRenderer;
        // With a token the PlayData is marked to set it; without one a monitor event carrying the
        // source id is sent instead. A JSONException while building that payload is only printed,
        // and the event is still sent, possibly without the id.
        if (needTokenCheck) {
            if (VideoPlayAddrHelper.hasPlayToken(simVideoUrlModel)) {
                playData.needSetToken = true;
            } else {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("aid", simVideoUrlModel.getSourceId());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                SimApiProvider.getMonitor().monitorCommonLog("need_set_token_exception", jSONObject);
            }
        }
        playData.preloadDataLoader = preloadDataLoader;
        playData.itemPreloadType = subType;
        // The experiment value enables this only when it is exactly 1; any other number leaves it
        // off.
        playData.fixPrepareSeqEnable = getPlayerExperiment().PlayeAbFixPrepareSeqTmpEnableExp() == 1;
        playData.dispatchLoopCompleteAtWindowDetach = dispatchLoopCompleteAtWindowDetach;
        playData.videoOrientation = simVideoUrlModel.getOrientation();
        // Loudness and peak from the app volume balance are copied only when both the config and
        // its balance object exist; otherwise isVolumeBalance keeps the PlayData default.
        if (!(videoConfig == null || videoConfig.getVolumeBalance() == null)) {
            playData.isVolumeBalance = true;
            playData.appVolumeLoudnessSrc = videoConfig.getVolumeBalance().getLoudness();
            playData.appVolumePeakSrc = videoConfig.getVolumeBalance().getPeak();
        }
        // Duration is narrowed to int here and also passed as int to getStartPlayDelay.
        playData.mediaLength = (int) simVideoUrlModel.getDuration();
        // Meta volumes fall back to Float.MIN_VALUE when the video or its meta lacks the key, so
        // that value reaches PlayData rather than a real loudness or peak.
        if (videoConfig != null) {
            playData.videoVolumeLoudnessSrc = getMetaVolume(videoConfig.getVideo(), "loudness");
            playData.videoVolumePeakSrc = getMetaVolume(videoConfig.getVideo(), "peak");
            playData.videoOriVolumeSrc = videoConfig.getOriginVolume();
        }
        playData.volumeLoudnessTarget = getPlayerExperiment().getVolLoudUnity();
        Log.d("VolumeUnity", " createNormalPrepareData videoVolumeSrcLoudness " + playData.videoVolumeLoudnessSrc + " ; videoVolumeSrcPeak " + playData.videoVolumePeakSrc + " ; volumeLoudnessTarget " + playData.volumeLoudnessTarget);
        playData.startPlaySleep = getPlayerExperiment().getStartPlaySleep();
        playData.startPlayDelay = getPlayerExperiment().getStartPlayDelay((int) simVideoUrlModel.getDuration());
        // Both this and cacheFileCheckEnable are decided per drmId as it stands on the PlayData
        // after construction.
        playData.disableSleepResume = PlayerConfigManager.getInstance().getConfig().disableSleepResume(playData.drmId);
        playData.isColdBoot = simVideoUrlModel.isColdBoot();
        playData.cacheFileCheckEnable = PlayerConfigManager.getInstance().getConfig().enableFileIoOpt(playData.drmId);
        playData.asyncRenderEnable = getPlayerExperiment().getAsyncRenderEnable();
        playData.asyncRenderType = getPlayerExperiment().getAsyncRenderType();
        playData.fillingTimeType = getPlayerExperiment().getFillingTimeType();
        playData.isEnablePlayerCacheShare = simVideoUrlModel.isUseMdlAndVideoCache();
        return playData;
    }

    /**
     * Appends one lazy audio URL supplier per non-null entry; null entries are skipped, and
     * repeated calls add to the same list rather than replacing it. A null or empty list returns
     * before the list is created, so playData may be null only in that case.
     */
    public static void attachAudios(PlayData playData, List<SimAudio> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (playData.audioUrlSuppliers == null) {
            playData.audioUrlSuppliers = new ArrayList<>();
        }
        for (SimAudio simAudio : list) {
            if (simAudio != null) {
                playData.audioUrlSuppliers.add(audioUrlSupplier(simAudio));
            }
        }
    }

    /**
     * Same pattern as attachAudios for caption tracks: nothing is created for a null or empty
     * caption list, null captions are skipped, and suppliers accumulate across calls.
     */
    public static void attachCaptions(PlayData playData, ClaInfo claInfo) {
        if (claInfo == null || claInfo.getCaptionInfos() == null || claInfo.getCaptionInfos().isEmpty()) {
            return;
        }
        if (playData.captionUrlSuppliers == null) {
            playData.captionUrlSuppliers = new ArrayList<>();
        }
        for (CaptionInfo captionInfo : claInfo.getCaptionInfos()) {
            if (captionInfo != null) {
                playData.captionUrlSuppliers.add(captionUrlSupplier(captionInfo));
            }
        }
    }

    /**
     * Builds a PlayData for id-based dash playback: the URL supplier resolves through the dash
     * path, and no cache-flag supplier, bitrate supplier or bitrate task is set. The DashInfo
     * carries the video id, auth token, play token and API host, with the app's default host as
     * backup, and playPrepareConfig must be non-null.
     */
    public static PlayData createVidDashPrepareData(SimVideo simVideo, boolean prepareOnInit, boolean disableAutoPlay, PrepareConfig playPrepareConfig, int subType, String rawBusinessTag, boolean cacheOnly, IResolution resolution, boolean useDashUrl, boolean persistentVideoTextureRenderer) {
        boolean isAsyncInit = getPlayerExperiment().isAsyncInit();
        PlayData playData = new PlayData(dashUrlSupplier(simVideo.getSourceId(), useDashUrl, simVideo.getDuration()), null, SimApiProvider.getContext(), simVideo.getVideoId(), prepareOnInit, playPrepareConfig, false, false, PlayerSettings.getInstance().getRenderType(), null, simVideo.getVideoId(), true, !disableAutoPlay, isAsyncInit, getPlayerExperiment().get265DecodeType(), null);
        playData.mRetryDelayRate = getPlayerExperiment().frameWait();
        playData.itemPreloadType = subType;
        playData.playerFlag = getPlayerFlag();
        playData.setDirectUrlCheckInfoEnable(getPlayerExperiment().isDirectUrlCheckInfoEnable());
        boolean hijackRetryEnable = false;
        playData.isSetVideoTextureForCurrentRender = PlayerSettings.getInstance().isUseVideoTextureRenderer() && persistentVideoTextureRenderer;
        if (!TextUtils.isEmpty(rawBusinessTag)) {
            playData.businessTag = rawBusinessTag;
        }
        DashInfo dashInfo = new DashInfo();
        dashInfo.videoId = simVideo.getVideoId();
        dashInfo.vidPlayVersion = simVideo.getVidPlayVersion();
        dashInfo.auth = simVideo.getVideoIdAuth();
        dashInfo.ptoken = simVideo.getVideoIdPToken();
        dashInfo.host = simVideo.getVideoIdApiHost();
        dashInfo.backupHost = SimApiProvider.getAppConfig().defaultHost();
        dashInfo.appId = String.valueOf(SimApiProvider.getAppConfig().getAppID());
        // Defaults to SuperHigh; a non-null resolution argument overrides it.
        dashInfo.resolution = IResolution.SuperHigh;
        if (resolution != null) {
            dashInfo.resolution = resolution;
        }
        // The DRM flags are taken from the experiment only when the video itself enables that DRM;
        // otherwise they keep DashInfo's defaults.
        if (simVideo.enableIntertrustDrm()) {
            dashInfo.enableIntertrustDrm = getPlayerExperiment().enableIntertrust();
            dashInfo.enableIntertrustDrmDemotion = getPlayerExperiment().enableIntertrustDemotion();
        }
        playData.mDashInfo = dashInfo;
        // Retry on hijack is on only when the experiment value is exactly 1.
        if (getPlayerExperiment().PlayeAbVIDDashHijackRetryEnableExp() == 1) {
            hijackRetryEnable = true;
        }
        playData.dashHijackRetryEnable = hijackRetryEnable;
        playData.bitRateNetworkSpeed = PlayerConfigManager.getInstance().getConfig().getAverageSpeedInKBps();
        // The first prepare in the process, whichever of the two builders runs it, consumes the
        // shared flag, so the other builder never sets a first-prepare tag afterwards.
        if (isFirstPrepare) {
            isFirstPrepare = false;
            playData.playerTag = nor;
        } else {
            playData.playerTag = null;
        }
        if (!TextUtils.isEmpty(playPrepareConfig.getTag())) {
            playData.playerTag = playPrepareConfig.getTag();
        }
        playData.mediaLength = simVideo.getDuration();
        playData.volumeLoudnessTarget = getPlayerExperiment().getVolLoudUnity();
        Log.d("VolumeUnity", " createVidDashPrepareData volumeLoudnessTarget " + playData.volumeLoudnessTarget);
        playData.startPlaySleep = getPlayerExperiment().getStartPlaySleep();
        playData.startPlayDelay = getPlayerExperiment().getStartPlayDelay(simVideo.getDuration());
        playData.disableSleepResume = PlayerConfigManager.getInstance().getConfig().disableSleepResume(playData.drmId);
        playData.isColdBoot = simVideo.isColdBoot();
        playData.cacheFileCheckEnable = PlayerConfigManager.getInstance().getConfig().enableFileIoOpt(playData.drmId);
        playData.asyncRenderEnable = getPlayerExperiment().getAsyncRenderEnable();
        playData.asyncRenderType = getPlayerExperiment().getAsyncRenderType();
        return playData;
    }

    /**
     * Copies the video's cold-boot flag onto the chosen URL model so later stages see it; with
     * either argument null the model is returned unchanged, possibly null.
     */
    private static SimVideoUrlModel applyColdBoot(SimVideo simVideo, SimVideoUrlModel simVideoUrlModel) {
        if (!(simVideoUrlModel == null || simVideo == null)) {
            simVideoUrlModel.setColdBoot(simVideo.isColdBoot());
        }
        return simVideoUrlModel;
    }

    /**
     * Picks the address to play. The forced-H264 branch runs only when H264 is forced globally or
     * a cold-boot video hits the cold-boot H264 experiment, and the video has both an H264 and a
     * main address. Otherwise the unified-policy experiment decides: when it is on, a null unified
     * result returns null with no further fallback; when it is off, a valid bytevc1 address wins,
     * else the H264 address. A null video returns null.
     */
    public static SimVideoUrlModel selectPlayUrlModel(SimVideo simVideo) {
        boolean coldStartHitExperiment = (simVideo == null || !simVideo.isColdBoot() || !PlayerExperiments.isColdBootH264Enabled()) ? false : true;
        if ((!VideoPlayAddrHelper.isH264PlayAddrForced() && !coldStartHitExperiment) || simVideo == null || simVideo.getH264PlayAddr() == null || simVideo.getPlayAddr() == null) {
            if (getPlayerExperiment().Bytevc1PlayAddrPolicyUnifyExperiment()) {
                SimVideoUrlModel unifiedModel = VideoPlayAddrHelper.getUnifiedPlayAddr(simVideo, getPlayerType());
                if (unifiedModel != null) {
                    return applyColdBoot(simVideo, unifiedModel);
                }
            } else if (simVideo != null) {
                if (UrlModelUtils.isValid((SimUrlModel) simVideo.getPlayAddrBytevc1())) {
                    return applyColdBoot(simVideo, simVideo.getPlayAddrBytevc1());
                }
                return applyColdBoot(simVideo, simVideo.getPlayAddrH264());
            }
            return null;
        }
        // Forced H264: play the H264 address under the main address's source id.
        simVideo.setBitRate(null);
        // The bit rates on the video and on the H264 address are cleared before the H264 address
        // is returned.
        simVideo.getH264PlayAddr().setBitRate(null);
        simVideo.getH264PlayAddr().setSourceId(simVideo.getPlayAddr().getSourceId());
        return applyColdBoot(simVideo, simVideo.getH264PlayAddr());
    }

    /**
     * Evaluated lazily, so the hit quality type reflects the model at the time the player asks for
     * it.
     */
    private static ValueSupplier<Integer> getBitrateQualitySupplier(SimVideoUrlModel simVideoUrlModel) {
        return () -> queryBitrateQuality(simVideoUrlModel);
    }

    private static Integer queryBitrateQuality(SimVideoUrlModel simVideoUrlModel) {
        return VideoModelUtils.getHitQualityType(simVideoUrlModel);
    }

    private static ValueSupplier<ProcessUrlData> videoUrlSupplier(SimVideoUrlModel simVideoUrlModel, boolean enforcePreDownload, boolean isMute) {
        return () -> processVideoUrl(enforcePreDownload, simVideoUrlModel, isMute);
    }

    /**
     * The preload cache is consulted only for ordinary prepares (enforcePreDownload false), with
     * the preload experiment on and the cache built; a hit returns the preprocessed data as is. On
     * a miss the configured processor runs, and its result is not stored back in the cache.
     */
    private static ProcessUrlData processVideoUrl(boolean enforcePreDownload, SimVideoUrlModel simVideoUrlModel, boolean isMute) {
        LruCache<SimVideoUrlModel, ProcessUrlData> lruCache;
        ProcessUrlData processUrlData = null;
        if (!enforcePreDownload && getPlayerExperiment().PreloadProcessDataExperiment() && (lruCache = videoUrlCache) != null) {
            processUrlData = lruCache.get(simVideoUrlModel);
        }
        if (processUrlData != null) {
            return processUrlData;
        }
        return PlayerConfigManager.getInstance().getConfig().createVideoUrlProcessor().processUrl(simVideoUrlModel, getPlayerType(), enforcePreDownload, isMute);
    }

    private static ValueSupplier<ProcessAudioUrlData> audioUrlSupplier(SimAudio simAudio) {
        return () -> processAudioUrl(simAudio);
    }

    /**
     * Checks the audio cache first; on a miss the config decides whether the processor runs its
     * prefetching variant or the plain one.
     */
    private static ProcessAudioUrlData processAudioUrl(SimAudio simAudio) {
        ProcessAudioUrlData audioUrlData;
        LruCache<SimAudio, ProcessAudioUrlData> lruCache = audioUrlCache;
        if (lruCache != null) {
            audioUrlData = lruCache.get(simAudio);
        } else {
            audioUrlData = null;
        }
        if (audioUrlData != null) {
            return audioUrlData;
        }
        if (PlayerConfigManager.getInstance().getConfig().isPlayerPreferchTtsAudio()) {
            return PlayerConfigManager.getInstance().getConfig().createAudioUrlProcessor().processWithPrefetch(simAudio, getPlayerType());
        }
        return PlayerConfigManager.getInstance().getConfig().createAudioUrlProcessor().process(simAudio, getPlayerType());
    }

    private static ValueSupplier<ProcessCaptionUrlData> captionUrlSupplier(CaptionInfo captionInfo) {
        return () -> processCaptionUrl(captionInfo);
    }

    /**
     * Same order as for audio: cache first, then the prefetching or plain caption processor
     * according to the config.
     */
    private static ProcessCaptionUrlData processCaptionUrl(CaptionInfo captionInfo) {
        ProcessCaptionUrlData captionUrlData;
        LruCache<CaptionInfo, ProcessCaptionUrlData> lruCache = captionUrlCache;
        if (lruCache != null) {
            captionUrlData = lruCache.get(captionInfo);
        } else {
            captionUrlData = null;
        }
        if (captionUrlData != null) {
            return captionUrlData;
        }
        if (PlayerConfigManager.getInstance().getConfig().isPlayerPreferchCaption()) {
            return PlayerConfigManager.getInstance().getConfig().createSubUrlProcessor().processWithPrefetch(captionInfo, getPlayerType());
        }
        return PlayerConfigManager.getInstance().getConfig().createSubUrlProcessor().process(captionInfo, getPlayerType());
    }

    /**
     * Resolves through the config each time the supplier is invoked; with the dash builder the uri
     * is the video's source id.
     */
    public static ValueSupplier<ProcessUrlData> dashUrlSupplier(String uri, boolean useDashUrl, long duration) {
        return () -> processDashUrl(uri, useDashUrl, duration);
    }

    private static ProcessUrlData processDashUrl(String uri, boolean useDashUrl, long duration) {
        return PlayerConfigManager.getInstance().getConfig().getDashProcessUrlData(uri, useDashUrl, duration);
    }

    /**
     * Synchronous variant used by the preload worker, so processing finishes on that background
     * thread before the result is cached.
     */
    private static ProcessUrlData processVideoUrlSync(SimVideoUrlModel simVideoUrlModel, boolean enforcePreDownload) {
        return PlayerConfigManager.getInstance().getConfig().createVideoUrlProcessor().processUrlSync(simVideoUrlModel, getPlayerType(), enforcePreDownload);
    }

    /**
     * 1 when the plugin is applied or the logger is enabled, 0 otherwise.
     */
    public static int getPlayerFlag() {
        return (PlayerConfigManager.getInstance().getConfig().isPluginApplied() || SimApiProvider.getLogger().isEnabled()) ? 1 : 0;
    }

    /**
     * Defers picking a resolution from the catalog until the supplier is invoked, using the
     * config's current rule.
     */
    public static ValueSupplier<IResolution> resolutionSupplier(ResolutionCatalog resolutionCatalog, String str) {
        return () -> resolveResolution(str, resolutionCatalog);
    }

    private static IResolution resolveResolution(String str, ResolutionCatalog resolutionCatalog) {
        return PlayerConfigManager.getInstance().getConfig().getProperResolution(str, resolutionCatalog);
    }

    /**
     * The cached state is queried at call time, so it can change between creating the PlayData and
     * preparing it.
     */
    private static ValueSupplier<Boolean> cacheFlagSupplier(SimVideoUrlModel simVideoUrlModel) {
        return () -> isModelCached(simVideoUrlModel);
    }

    private static Boolean isModelCached(SimVideoUrlModel simVideoUrlModel) {
        return PlayerConfigManager.getInstance().getConfig().isCache(simVideoUrlModel);
    }

    /**
     * Every processor call in this class passes this same player type.
     */
    private static PlayerConfig.Type getPlayerType() {
        return PlayerConfig.Type.TT;
    }

    /**
     * Runs on the provider's executor and returns immediately; the list is read on that thread, so
     * the caller should not change it meanwhile. For each video the same address choice as
     * playback is made, processed synchronously, and non-null results are cached under that URL
     * model, evicting the oldest entries past 20. A later processVideoUrl call with an equal model
     * and enforcePreDownload false can then reuse the result.
     */
    public static void preloadVideos(final List<SimVideo> list) {
        SimApiProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (SimVideo simVideo : list) {
                    SimVideoUrlModel selectPlayUrlModel = SimPlayerHelper.selectPlayUrlModel(simVideo);
                    if (selectPlayUrlModel != null) {
                        ProcessUrlData processUrlData = SimPlayerHelper.processVideoUrlSync(selectPlayUrlModel, false);
                        if (processUrlData != null) {
                            SimPlayerHelper.videoUrlCache.put(selectPlayUrlModel, processUrlData);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads a numeric value stored as a string under the given key in the video's JSON meta.
     * Example: meta {"loudness":"-14.5"} with key "loudness" yields -14.5f. A null video, empty
     * meta, empty key, absent or empty value, or an unparsable value all yield Float.MIN_VALUE,
     * the smallest positive float.
     */
    public static float getMetaVolume(SimVideo simVideo, String str) {
        if (simVideo == null || TextUtils.isEmpty(simVideo.getMeta()) || TextUtils.isEmpty(str)) {
            Log.d("VolumeUnity", " getVolumeSrc video getMeta null");
            return Float.MIN_VALUE;
        }
        try {
            String optString = new JSONObject(simVideo.getMeta()).optString(str, "");
            if (!TextUtils.isEmpty(optString)) {
                return Float.parseFloat(optString);
            }
        } catch (Exception e2) {
            // Debug builds turn a parse failure into a RuntimeException so it surfaces; other
            // builds print it and return the fallback.
            if (SimApiProvider.getAppConfig().isDebug()) {
                throw new RuntimeException(e2);
            }
            e2.printStackTrace();
        }
        return Float.MIN_VALUE;
    }
}
