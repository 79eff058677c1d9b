/*
 * Converts simkit play requests into the player's VideoPlayConfig and SimVideo models, and
 * converts a VideoPlayConfig back into PlayerOptions. convertPlayRequest gets its video from
 * convertSimVideo, which builds a SimBitRate and a SimVideoUrlModel for each item through
 * convertBitRate and convertVideoUrlModel. removeByteVC1 strips ByteVC1 entries from an existing
 * config in place. Hit bitrates live in the SessionManager2 singleton, keyed by the request key:
 * convertVideoUrlModel reads them and removeByteVC1 clears them. The two private
 * buildPreloadConfig overloads copy the danger and secure buffer sizes between the two buffer
 * config types.
 */
package com.ss.android.ugc.aweme.simkit.impl;

import android.util.Log;
import android.view.Surface;

import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.PlayerOptions;
import com.ss.android.ugc.aweme.video.VideoPlayConfig;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SimHelper
 * <p>
 * This class is used to provide some convenience methods.
 */
public class SimHelper {

    /**
     * Changes the given config's SimVideo in place and returns that same config. It returns null
     * when the config or its video is missing, or when nothing playable is left.
     */
    public static VideoPlayConfig removeByteVC1(VideoPlayConfig videoPlayConfig) {
        if (videoPlayConfig == null || videoPlayConfig.getVideo() == null) {
            return null;
        }

        SimVideo simVideo = videoPlayConfig.getVideo();

        // setPlayAddrBytevc1为空
        simVideo.setPlayAddrBytevc1(null);

        // 删除BitRate
        List<SimBitRate> simBitRates = simVideo.getBitRate();
        // Keeps only the bitrates whose ByteVC1 flag is 0, so a list flagged [1, 0, 1] becomes a
        // one-element list. A null source list becomes an empty list.
        List<SimBitRate> resultBitrate = new ArrayList<>();
        if (simBitRates != null) {
            for (SimBitRate simBitRate : simBitRates) {
                if (simBitRate.getIsBytevc1() == 0) {
                    resultBitrate.add(simBitRate);
                }
            }
        }
        simVideo.setBitRate(resultBitrate);

        // Drop a hit bitrate of the H264 address that points at a ByteVC1 stream
        if (simVideo.getPlayAddrH264() != null && simVideo.getPlayAddrH264().getHitBitrate() != null && simVideo.getPlayAddrH264().getHitBitrate().isBytevc1() == 1) {
            simVideo.getPlayAddrH264().setHitBitrate(null);
            // The session-wide hit bitrate for this source is cleared too. Without this,
            // convertVideoUrlModel would attach it again the next time the same key is converted.
            SessionManager2.getInstance().clearHitBitrate(simVideo.getPlayAddrH264().getSourceId());
        }

        // With no H264 address and no non-ByteVC1 bitrate left, there is nothing to play, so null
        // is returned. When an H264 address exists, the config is kept even if the bitrate list is
        // empty.
        if (simVideo.getPlayAddrH264() == null) {
            if (simVideo.getBitRate().size() == 0) {
                Log.e("SimHelper", "removeByteVC1 error: only contains 264.");
                return null;
            }
        }

        videoPlayConfig.setVideo(simVideo);
        return videoPlayConfig;
    }

    /**
     * Same as the two-argument form, but with no surface.
     */
    public static VideoPlayConfig convertPlayRequest(IPlayRequest request) {
        return convertPlayRequest(request, null);
    }

    /**
     * Builds a fresh config. The video comes from convertSimVideo, and mob params are added as
     * extras when present. When options are non-null, each PlayerOptions value is copied into a
     * builder field. The surface is set last, and only if one is given. request must not be null,
     * because getPlayerOptions is called on it first.
     */
    public static VideoPlayConfig convertPlayRequest(IPlayRequest request, Surface surface) {
        PlayerOptions options = request.getPlayerOptions();
        SimVideo simVideo = convertSimVideo(request);
        VideoPlayConfig.VideoPlayConfigBuilder builder = new VideoPlayConfig.VideoPlayConfigBuilder()
                .withVideo(simVideo);

        if (request.getMobCommonParams() != null) {
            builder.withExtras(request.getMobCommonParams());
        }

        if (options != null) {
            // Each option getter feeds the builder method on its own line.
            // convertPlayRequestToOptions copies most of these config fields back into
            // PlayerOptions setters, so adding or moving a field here usually needs the reverse
            // step there too.
            builder.withPreRenderListener(options.getPreRenderListener())
                    .withSeekEnabled(options.isForceNotReuseEngine())
                    .withStartOnPrepare(options.isRenderReady())
                    .withAutoPlay(options.isLoop())
                    .withLowMemory(options.isIgnoreSelectableBitrates())
                    .withDropOnSeek(options.isPreloadSocketReuse())
                    .withSpeed(options.getSpeed())
                    .withCacheEnabled(options.isPreDecodeNotRender())
                    .withPreload(options.isNeedScheduleOnRenderMsg())
                    .withLowLatency(options.isPreRenderAhead())
                    .withHdrEnabled(options.isSlowSurfaceBugFix())
                    .withAudioEnabled(options.isDisablePlayerRecreate())
                    .withMuted(options.isResumeNeverPrepare())
                    .withFrameDropEnabled(options.isSubtitlesEnable())
                    .withMaxBitrate(options.getLanguageId())
                    .withCacheKey(options.getSubtitleDesInfoModel())
                    .withAutoRelease(options.isPreRenderNeedRangeRequest())
                    .withBypassCache(options.isAudioOnly())
                    .withSmoothPlay(options.isRequireSurface())
                    .withAsyncRelease(options.isPreCreated())
                    .withStartPosition(options.getInitialStartTimeMs())
                    .withBufferConfig(buildPreloadConfig(options))
                    .withHwDecode(options.isNeedCookie())
                    .withKeepAlive(options.isWithPrepareCallback())
                    .withNeedsRetry(options.isForceUseSolfwareDecode())
                    .withLooping(options.isDisableRenderAudio())
                    .withVideoUrlModel(options.getProcessAudioAddr())
                    .withAudioAddrUpdater(options.getAudioAddrUpdater())
                    .withSurfaces(options.getExtraSurfaces())
                    .withPauseOnLoss(options.isWithDash())
                    .withReleased(options.isUseSuperResolution())
                    .withResolution(options.getResolution())
                    .withPrepareConfig(options.getPrepareConfig())
                    .withPlayUrl(options.getTag())
                    .withCdnUrl(options.getSubTag())
                    .withLowLatency(options.tryPlayUseAccelerateSession())
                    .withFromCache(options.getCallCurrentPlaybackTime());
        }

        // A null surface leaves the builder's surface untouched, which is what the single-argument
        // overload relies on.
        if (surface != null) {
            builder.withSurface(surface);
        }

        return builder.build();
    }

    /**
     * Reverse direction: always returns a new PlayerOptions. For a null config, it carries only
     * the PlayerOptions defaults.
     */
    public static PlayerOptions convertPlayRequestToOptions(VideoPlayConfig playConfig) {
        PlayerOptions options = new PlayerOptions();
        if (playConfig != null) {
            options.setPreRenderListener(playConfig.getPreRenderListener())
                    .setForceNotReuseEngine(playConfig.isSeekEnabled())
                    .setRenderReady(playConfig.isStartOnPrepare())
                    .setLoop(playConfig.isAutoPlay())
                    .setRetryOnError(playConfig.isLowMemory())
                    .setPreloadSocketReuse(playConfig.isDropOnSeek())
                    .setSpeed(playConfig.getSpeed())
                    .setPreDecodeNotRender(playConfig.isCacheEnabled())
                    .setNeedScheduleOnRenderMsg(playConfig.isPreload())
                    .setPreRenderAhead(playConfig.isLowLatency())
                    .setSlowSurfaceBugFix(playConfig.isHdrEnabled())
                    .setDisablePlayerRecreate(playConfig.isAudioEnabled())
                    .setResumeNeverPrepare(playConfig.isMuted())
                    .setSubtitlesEnable(playConfig.isFrameDropEnabled())
                    .setLanguageId(playConfig.getMaxBitrate())
                    .setSubtitleDesInfoModel(playConfig.getCacheKey())
                    .setPreRenderNeedRangeRequest(playConfig.isAutoRelease())
                    .setAudioOnly(playConfig.isBypassCache())
                    .setRequireSurface(playConfig.isSmoothPlay())
                    .setPreCreated(playConfig.isAsyncRelease())
                    .setInitialStartTimeMs(playConfig.getVideoWidth())
                    .setBufferPreloadConfig(buildPreloadConfig(playConfig.getBufferConfig()))
                    .setNeedCookie(playConfig.isHwDecode())
                    .setWithPrepareCallback(playConfig.isKeepAlive())
                    .setForceUseSolfwareDecode(playConfig.isNeedsRetry())
                    .setDisableRenderAudio(playConfig.isLooping())
                    .setProcessAudioAddr(playConfig.getStartPosition())
                    .setProcessAudioAddrUpdater(playConfig.getTimeConverter())
                    .setExtraSurfaces(playConfig.getSurfaces())
                    .setWithDash(playConfig.isPauseOnLoss())
                    .setUseSuperResolution(playConfig.isReleased())
                    .setResolution(playConfig.getResolution())
                    .setPrepareConfig(playConfig.getPrepareConfig())
                    .setTag(playConfig.getPlayUrl())
                    .setSubTag(playConfig.getCdnUrl())
                    .setCallCurrentPlaybackTime(playConfig.getCallCurrentPlaybackTime());

        }
        return options;
    }

    /**
     * Returns null when the options carry no buffer preload config, so the builder gets null
     * instead of a config with empty sizes.
     */
    private static VideoPlayConfig.BufferConfig buildPreloadConfig(PlayerOptions options) {
        if (options.getBufferPreloadConfig() == null) {
            return null;
        }
        return new VideoPlayConfig.BufferConfig(options.getBufferPreloadConfig().getDangerBufferSize(),
                options.getBufferPreloadConfig().getSecureBufferSize());
    }

    /**
     * Mirror of the overload above: a null buffer config gives a null preload config, otherwise
     * both sizes are copied across.
     */
    private static PlayerOptions.BufferPreloadConfig buildPreloadConfig(VideoPlayConfig.BufferConfig bufferConfig) {

        if (bufferConfig == null) {
            return null;
        }

        return new PlayerOptions.BufferPreloadConfig(bufferConfig.getDangerBufferSize(),
                bufferConfig.getSecureBufferSize());
    }

    /**
     * Builds a new SimVideo from the request, or returns null for a null request. The selectable
     * items become the bitrate list, and the play items supply the H264 and ByteVC1 addresses.
     */
    public static SimVideo convertSimVideo(IPlayRequest model) {
        if (model == null) {
            return null;
        }

        SimVideo simVideo = new SimVideo();
        simVideo.setRatio(model.getRatio());
        simVideo.setMeta(model.getVolumeLoudMeta());

        // One list instance is shared by the video and both address models. It is set on the video
        // only when the request has selectable items.
        List<SimBitRate> bitrates = new ArrayList<>();
        if (model.getSelectablePlayItems() != null) {
            for (IPlayItem item : model.getSelectablePlayItems()) {
                bitrates.add(convertBitRate(model, item));
            }
            simVideo.setBitRate(bitrates);
        }

        if (model.getVideoThumbs() != null) {
            simVideo.setVideoThumbs(model.getVideoThumbs());
        }

        // codec type 0 is H264, 1 is ByteVC1
        IPlayItem avcItem = null, h265Item = null;
        // When several play items share a codec type, the last one wins; items of any other codec
        // type are ignored. The request must return a non-null play item list here.
        for (IPlayItem item : model.getPlayItems()) {
            if (item.getCodecType() == 0) {
                avcItem = item;
            } else if (item.getCodecType() == 1) {
                h265Item = item;
            }
        }

        // The H264 model serves as both the default play address and the H264 address. With no
        // codec-0 item, convertVideoUrlModel returns null and both stay unset.
        SimVideoUrlModel videoUrlModelAvc = convertVideoUrlModel(model, avcItem);
        if (videoUrlModelAvc != null) {
            simVideo.setPlayAddr(videoUrlModelAvc);
            simVideo.setPlayAddrH264(videoUrlModelAvc);
            videoUrlModelAvc.setSourceId(model.getKey());
            // An empty bitrate list is not attached to the address model.
            if (bitrates.size() > 0)
                videoUrlModelAvc.setBitRate(bitrates);
        }

        SimVideoUrlModel videoUrlModelH265 = convertVideoUrlModel(model, h265Item);
        if (videoUrlModelH265 != null) {
            simVideo.setPlayAddrBytevc1(videoUrlModelH265);
            if (bitrates.size() > 0)
                videoUrlModelH265.setBitRate(bitrates);
        }

        // Thumbs from the video model replace the request thumbs set above, because they are
        // applied later.
        if (model.getVideoModel() != null) {
            simVideo.setVideoModelStr(model.getVideoModel().getVideoModelString());

            if (model.getVideoModel().getVideoThumbs() != null) {
                simVideo.setVideoThumbs(model.getVideoModel().getVideoThumbs());
            }
            simVideo.setDrmTokenAuth(model.getVideoModel().getPlayToken());
        }
        simVideo.setSourceId(model.getKey());
        simVideo.cdnUrlExpired = model.getCdnUrlExpired();
        return simVideo;
    }

    /**
     * Returns null for a null item, so a null entry in the selectable list adds a null to the
     * bitrate list. Codec type 1 sets the ByteVC1 flag to 1. Any other value, such as 0 or 2,
     * gives 0, and removeByteVC1 keeps those entries.
     */
    public static SimBitRate convertBitRate(IPlayRequest model, IPlayItem item) {
        if (item == null) {
            return null;
        }

        SimBitRate bitRate = new SimBitRate();
        bitRate.setBitRate(item.getBitRate());
        bitRate.setGearName(item.getGearName());
        bitRate.setQualityType(item.getQualityType());
        bitRate.setPlayAddr(convertVideoUrlModel(model, item));
        bitRate.setBytevc1(item.getCodecType() == 1 ? 1 : 0);
        return bitRate;
    }

    /**
     * Combines request-level values (ratio, duration, key, expiry, aspect ratio) with the item's
     * own URLs, key and size. The hit bitrate is looked up by the request key, not the item key,
     * and only when the item has a key. removeByteVC1 clears that same entry.
     */
    public static SimVideoUrlModel convertVideoUrlModel(IPlayRequest model, IPlayItem item) {
        if (item == null) {
            return null;
        }
        SimVideoUrlModel urlModel = new SimVideoUrlModel();
        urlModel.setRatio(model.getRatio());
        urlModel.setUri(item.getVideoKey());
        urlModel.setUrlKey(item.getKey());
        urlModel.setSourceId(model.getKey());
        urlModel.setUrlList(item.getUrls());
        urlModel.setSize(item.getSize());
        urlModel.setDuration(model.getDuration());
        if (item.getKey() != null) {
            urlModel.setHitBitrate(SessionManager2.getInstance().getHitBitrate(model.getKey()));
        }
        urlModel.setSize(item.getSize());
        urlModel.setCdnUrlExpired(model.getCdnUrlExpired());
        urlModel.setAspectRatio(model.getAspectRatio());
        return urlModel;
    }
}
