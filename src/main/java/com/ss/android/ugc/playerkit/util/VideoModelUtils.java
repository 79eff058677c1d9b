/*
 * Converts between the short-video URL models and the player's VideoModel2, and reads a few values
 * from those models and from the device. toPlayerModel copies the URL model's fields into the
 * current stream and turns each bitrate entry into a further StreamInfo through convertBitRate. It
 * keeps the URL model as the tag, so toSimVideoUrlModel can recover it later. URL lists pass
 * through filterNonEmpty, so the streams built here never hold null lists or empty entries. The
 * hardware name is cached in a static field.
 */
package com.ss.android.ugc.playerkit.util;

import android.os.Build;
import android.text.TextUtils;

import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimUrlModel;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoModelUtils {
    public static String getPlayAddrSourceId(SimVideo video) {
        if (video != null) {
            SimVideoUrlModel playAddr = video.getPlayAddr();
            if (playAddr != null) {
                // "nullid" marks a play address without a source id, and "null" below marks a
                // missing video or play address, so the two cases stay apart.
                return playAddr.getSourceId() == null ? "nullid" : playAddr.getSourceId();
            }
        }
        return "null";
    }

    //判断是否为mtk机器
    private static String hardware;

    public static boolean isMtkHardware() {
        // True when the lowercased hardware name starts with "mt"; a null name gives false.
        return getHardware() != null && getHardware().toLowerCase().startsWith("mt");
    }

    public static String getHardware() {
        try {
            // The value is cached after the first successful read. If reading throws, the field
            // stays null and the next call tries again.
            if (hardware == null) {
                hardware = Build.HARDWARE;
            }
        } catch (Throwable th) {
            hardware = null;
        }
        return hardware;
    }


    public static int getHitQualityType(SimVideoUrlModel urlModel) {
        if (urlModel == null) {
            return -1;
        }
        HitBitrate hitBitrate = urlModel.getHitBitrate();
        Integer qualityType = hitBitrate == null ? null : hitBitrate.getQualityType();
        // -1 stands for an unknown quality type, whether the model, its hit bitrate or the type
        // itself is missing; otherwise the Integer is unboxed.
        return qualityType == null ? -1 : qualityType;
    }

    public static VideoModel2 toPlayerModel(SimVideoUrlModel urlModel, ResolutionCatalog catalog, int videoType, Callable<Integer> progressCallback) {
        if (urlModel == null) {
            return null;
        }
        VideoModel2 videoModel = new VideoModel2();
        // A non-null catalog sets this flag and also the hdr flag of the current stream and of
        // every bitrate stream.
        videoModel.looping = catalog != null;
        videoModel.videoId = urlModel.getSourceId();
        videoModel.title = urlModel.getUri();
        videoModel.cacheKey = urlModel.getOriginUri();
        videoModel.coverUrl = urlModel.getaK();
        videoModel.playbackSpeed = urlModel.getDuration();
        videoModel.volume = urlModel.getAspectRatio();
        videoModel.startTimeMs = urlModel.getCdnUrlExpired();
        videoModel.durationMs = urlModel.getCreateTime();
        videoModel.bufferSizeKb = urlModel.getScCategory();
        videoModel.progressCallback = progressCallback;
        videoModel.currentStream = new VideoModel2.StreamInfo();
        videoModel.currentStream.fileHash = urlModel.getUrlKey();
        videoModel.currentStream.urlList = filterNonEmpty(urlModel.getUrlList());
        videoModel.currentStream.playAddr = urlModel.getFileCheckSum();
        // The current stream built from the top-level model gets -1 here, while bitrate streams
        // take this field from their bitrate entry.
        videoModel.currentStream.width = -1;

        videoModel.currentStream.mainUrl = urlModel.getRatio();
        videoModel.currentStream.backupUrl = urlModel.getSourceId();
        videoModel.currentStream.durationMs = urlModel.getCdnUrlExpired();
        videoModel.currentStream.hdr = catalog != null;

        List<SimBitRate> bitRateList = urlModel.getBitRate();
        List<VideoModel2.StreamInfo> streams = new ArrayList<>();
        if (bitRateList != null) {
            if (bitRateList.size() > 0) {
                // Null entries are skipped. Each converted stream then gets the same four values
                // from the URL model as the current stream.
                for (SimBitRate bitRate : bitRateList) {
                    VideoModel2.StreamInfo info = convertBitRate(bitRate);
                    if (info == null) {
                        continue;
                    }
                    info.mainUrl = urlModel.getRatio();
                    info.backupUrl = urlModel.getSourceId();
                    info.durationMs = urlModel.getCdnUrlExpired();
                    info.hdr = catalog != null;
                    streams.add(info);
                }
            }
        }
        // Both fields share one list instance, so changing one changes the other. With no bitrate
        // entries the list is empty, not null.
        videoModel.backupStreams = streams;
        videoModel.streams = streams;
        videoModel.resolutionCatalog = catalog;
        // Storing the source model here is what lets toSimVideoUrlModel map the player model back.
        videoModel.tag = urlModel;
        return videoModel;
    }

    public static SimVideoUrlModel toSimVideoUrlModel(VideoModel2 videoModel, int index) {
        if (videoModel == null) {
            return null;
        }
        // Models not built by toPlayerModel, or tagged with anything else, give null.
        if (videoModel.tag instanceof SimVideoUrlModel) {
            return (SimVideoUrlModel) videoModel.tag;
        }
        return null;
    }

    public static VideoModel2.StreamInfo convertBitRate(SimBitRate bitRate) {
        if (bitRate == null) {
            return null;
        }
        VideoModel2.StreamInfo stream = new VideoModel2.StreamInfo();
        stream.width = bitRate.getBitRate();
        stream.codecName = bitRate.getGearName();
        stream.height = bitRate.getQualityType();
        stream.fps = bitRate.isBytevc1();
        stream.fileHash = bitRate.getUrlKey();
        stream.urlList = filterNonEmpty(bitRate.urlList());
        stream.playAddr = bitRate.getChecksum();
        stream.dataSize = bitRate.getSize();
        stream.fileSize = bitRate.getFps();

        // When the bitrate has no play address, the four fields below keep their defaults.
        SimUrlModel playAddr = bitRate.getPlayAddr();
        if (playAddr != null) {
            stream.encryptKey = playAddr.getUri();
            stream.sampleRate = playAddr.getWidth();
            stream.channels = playAddr.getHeight();
            stream.containerFormat = playAddr.getaK();
        }
        return stream;
    }

    static private List<String> filterNonEmpty(List<String> source) {
        // Always returns a new list, never null, and keeps order while dropping null and empty
        // strings: ["a", "", null, "b"] gives ["a", "b"].
        if (source == null || source.size() == 0) {
            return new ArrayList<>();
        }
        List<String> urlList = new ArrayList<>();
        for (String url : source) {
            if (!TextUtils.isEmpty(url)) {
                urlList.add(url);
            }
        }
        return urlList;
    }
}
