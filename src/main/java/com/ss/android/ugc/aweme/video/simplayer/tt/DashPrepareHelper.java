/*
 * Builds the PlayData used to prepare DASH playback of a SimVideo. buildPrepareData picks a URL
 * model, parses the video's model string, converts it into a VideoModel2 and records the DASH
 * video id both on the play address and in SessionManager2 under the source id. It then fills the
 * PlayData with values from the current experiment and config provider: ABR tuning, strategies,
 * view size, scene and key. createPrepareData wraps a bare video in default preload parameters
 * before delegating. Either method returns null when no URL model is found or the parsed model has
 * no video ref.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.aweme.player.sdk.impl.VideoResolutionProvider;
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.aweme.video.PrepareConfig;
import com.ss.android.ugc.aweme.video.VideoPlayConfig;
import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;
import com.ss.android.ugc.aweme.video.config.VideoConfigManager;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerHelper;
import com.ss.android.ugc.aweme.video.simplayer.VideoPlayParams;
import com.ss.android.ugc.playerkit.model.AbrConfig;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerSettings;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.util.VideoModelUtils;
import com.ss.ttvideoengine.model.VideoModel;

public class DashPrepareHelper {
    public static final String CODEC_BYTEVC1 = "bytevc1";
    public static final String CODEC_H264 = "h264";

    /**
     * Looked up on each call, so every read sees the experiment object the manager currently
     * holds.
     */
    private static IPlayerExperiment getExperiment() {
        return VideoConfigManager.getInstance().getExperiment();
    }

    public static PlayData createPrepareData(SimVideo simVideoModel) {
        VideoPlayParams params = new VideoPlayParams();
        // Default preload request: autoplay on, cache off, priority 0, empty scene and key, Normal
        // prepare config and no callback. With these defaults buildPrepareData leaves scene and
        // key unset, sets preferDash to false and records no view size.
        params.setVideo(simVideoModel).setAutoPlay(true).setUseCache(false).setPriority(0).setScene("").setKey("").setPreload(true).setPrepareConfig(PrepareConfig.Normal).setCallback((VideoPlayConfig) null);
        return buildPrepareData(params);
    }

    public static PlayData buildPrepareData(VideoPlayParams params) {
        boolean asyncInit = getExperiment().isAsyncInit();
        SimVideoUrlModel videoUrlModel = SimPlayerHelper.selectPlayUrlModel(params.getVideo());
        // Logged before the null check, so a missing URL model shows up as "aid:null".
        SimApiProvider.getLogger().e("SimPlayerHelper", "createDashPrepareData aid:" + (videoUrlModel != null ? videoUrlModel.getSourceId() : "null"));
        if (videoUrlModel == null) {
            return null;
        }
        String sourceId = videoUrlModel.getSourceId();
        // The video ref is required because both the DASH video id and the fallback play address
        // come from it.
        VideoModel videoModel = VideoModelParser.INSTANCE.parse(params.getVideo().getVideoModelStr());
        if (videoModel == null || videoModel.getVideoRef() == null) {
            return null;
        }
        // The bitrate quality is read through a lambda, so the lookup runs only when the
        // conversion asks for it.
        final VideoModel2 videoModel2 = VideoModelUtils.toPlayerModel(videoUrlModel, new VideoResolutionProvider(videoModel), 1, () -> getBitrateQuality3());
        // Super resolution is copied only when a prepare config exists; otherwise the VideoModel2
        // keeps its own default.
        if (params.getPrepareConfig() != null) {
            videoModel2.useSuperResolution = params.getPrepareConfig().isUseSuperResolution();
        }
        // With no play address on the video, its DASH video id stands in as the address.
        String playAddr = params.getVideo().getPlayAddr() != null ? params.getVideo().getPlayAddr().getUri() : videoModel.getVideoRef().mVideoId;
        String mVideoId = videoModel.getVideoRef().mVideoId;
        boolean hwDecode = isBytevc1Codec(videoModel);
        // The same video id is written to the play address and to the session manager keyed by
        // source id, so both report one id.
        if (params.getVideo().getPlayAddr() != null) {
            params.getVideo().getPlayAddr().setDashVideoId(mVideoId);
        }
        SessionManager2.getInstance().putDashVideoId(sourceId, mVideoId);
        if (params.getVideo().getPlayAddr() != null) {
            params.getVideo().getPlayAddr().setDashVideoModelStr(params.getVideo().getVideoModelStr());
        }
        // Without a callback, DASH is not preferred.
        boolean preferDash = params.getCallback() != null ? params.getCallback().isPreferDash() : false;
        // The bytevc1 check is passed as hwDecode, and !isUseCache is passed on, so a no-cache
        // request gives true. The Runnable runs bitrate selection on the converted videoModel2 it
        // captures and does nothing when no selector is configured.
        PlayData create = new PlayData(SimPlayerHelper.dashUrlSupplier(sourceId, preferDash, (long) videoUrlModel.getDuration()), null, SimApiProvider.getContext(), sourceId, params.isAutoPlay(), params.getPrepareConfig(), false, hwDecode, PlayerSettings.getInstance().getRenderType(), null, playAddr, true, !params.isUseCache(), asyncInit, getExperiment().get265DecodeType(), new Runnable() {
            @Override
            public void run() {
                BitrateSelector2 bitrateSelector = VideoConfigManager.getInstance().getConfigProvider().getBitrateSelector();
                if (bitrateSelector != null) {
                    bitrateSelector.doSelect(1, 1, videoModel2);
                }
            }
        });
        create.videoModel = videoModel2;
        create.frameWait = getExperiment().frameWait();
        create.playerFlag = SimPlayerHelper.getPlayerFlag();
        // Texture rendering is on only when the setting is enabled and this is a preload request.
        create.useTextureRenderer = PlayerSettings.getInstance().isUseVideoTextureRenderer() && params.isPreload();
        // ABR gets its own resolution provider over the same parsed model; the resolution supplier
        // below reuses that provider.
        AbrConfig abrConfig = new AbrConfig();
        abrConfig.resolutionProvider = new VideoResolutionProvider(videoModel);
        abrConfig.dashAbrEnabled = getExperiment().isDashABREnabled();
        abrConfig.abr4GMaxResolutionIndex = getExperiment().ABR4GMaxResolutionIndex();
        abrConfig.abrFixedLevel = getExperiment().ABRFixedLevel();
        abrConfig.startUpModel = getExperiment().PlayerAbABRStartUpModelExp();
        abrConfig.switchCsModel = getExperiment().PlayerAbABRSwitchCsModelExp();
        abrConfig.switchSensitivity = getExperiment().PlayerAbABRSwitchSensitivityExp();
        abrConfig.timerIntervalMill = getExperiment().PlayerAbABRTimerIntervalMillExp();
        abrConfig.bandwidthParam = getExperiment().PlayerAbABRBandwidthParamExp();
        abrConfig.stallPenaltyParam = getExperiment().PlayerAbABRStallPenaltyParamExp();
        abrConfig.switchPenaltyParam = getExperiment().PlayerAbABRSwitchPenaltyParamExp();
        create.abrConfig = abrConfig;
        // These flags are true only when the experiment value is exactly 1; any other value, such
        // as 2, leaves them false.
        create.fixPrepareSeq = getExperiment().PlayeAbFixPrepareSeqTmpEnableExp() == 1;
        create.dashHijackRetry = getExperiment().PlayeAbDashHijackRetryEnableExp() == 1;
        create.averageSpeedInKBps = VideoConfigManager.getInstance().getConfigProvider().getAverageSpeedInKBps();
        if (getExperiment().videoBitRateEnabled()) {
            // Left unset when the bitrate experiment is off.
            create.resolutionSupplier = SimPlayerHelper.resolutionSupplier(abrConfig.resolutionProvider, sourceId);
        }
        create.priority = params.getPriority();
        // Scene comes from the params but is replaced by a non-empty prepare-config tag, e.g.
        // scene "feed" with tag "preload" ends as "preload".
        if (!TextUtils.isEmpty(params.getScene())) {
            create.scene = params.getScene();
        }
        if (params.getPrepareConfig() != null && !TextUtils.isEmpty(params.getPrepareConfig().getTag())) {
            create.scene = params.getPrepareConfig().getTag();
        }
        if (!TextUtils.isEmpty(params.getKey())) {
            create.key = params.getKey();
        }
        // View size is recorded only when the callback supplies one; hasViewSize marks that width
        // and height are valid.
        if (params.getCallback() != null && params.getCallback().getViewSize() != null) {
            create.hasViewSize = true;
            create.viewWidth = params.getCallback().getViewSize().getWidth();
            create.viewHeight = params.getCallback().getViewSize().getHeight();
        }
        create.duration = params.getVideo().getDuration();
        create.volumeLoudnessTarget = getExperiment().getVolLoudUnity();
        create.setDirectUrlCheckInfoEnable(getExperiment().isDirectUrlCheckInfoEnable());
        Log.d("VolumeUnity", " createDashPrepareData volumeLoudnessTarget " + create.volumeLoudnessTarget);
        create.playStrategy = getExperiment().getPlayStrategy();
        create.durationPlayStrategy = getExperiment().getPlayStrategyForDuration(params.getVideo().getDuration());
        // These per-video switches are looked up by the PlayData's own sourceId.
        create.enableFileIoOpt = VideoConfigManager.getInstance().getConfigProvider().enableFileIoOpt(create.sourceId);
        create.disableSleepResume = VideoConfigManager.getInstance().getConfigProvider().disableSleepResume(create.sourceId);
        create.coldBoot = params.getVideo().isColdBoot();
        create.prepareStrategy = getExperiment().getPrepareStrategy();
        create.releaseStrategy = getExperiment().getReleaseStrategy();
        return create;
    }

    /**
     * Called only through the lambda passed to toPlayerModel.
     */
    private static Integer getBitrateQuality3() throws Exception {
        return VideoConfigManager.getInstance().getConfigProvider().getBitrateQuality();
    }

    /**
     * True when any listed codec equals "bytevc1" exactly, e.g. ["h264", "bytevc1"] gives true; a
     * null model or null codec list gives false.
     */
    public static boolean isBytevc1Codec(VideoModel videoModel) {
        if (videoModel == null || videoModel.getCodecs() == null) {
            return false;
        }
        for (String equals : videoModel.getCodecs()) {
            if (TextUtils.equals(equals, CODEC_BYTEVC1)) {
                return true;
            }
        }
        return false;
    }
}
