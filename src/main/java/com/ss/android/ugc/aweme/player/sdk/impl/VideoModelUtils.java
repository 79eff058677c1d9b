/*
 * Converts between the player's VideoModel2 and the engine's model types. toVideoModel builds an
 * IVideoModel either by unwrapping an attached resolution catalog or by assembling a
 * BareVideoModel from the stream list through toVideoInfo. applyBitrateSelection goes the other
 * way: it writes the engine's selection properties back into the VideoModel2's current stream and
 * into props. getStringOrDefault is a standalone typed map lookup.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.NativeBitrateSelectConfig;
import com.ss.ttvideoengine.model.BareVideoInfo;
import com.ss.ttvideoengine.model.BareVideoModel;
import com.ss.ttvideoengine.model.IVideoModel;

import java.util.Map;

public class VideoModelUtils {
    private VideoModelUtils() {

    }

    /**
     * Falls back to the default for a null map, an absent key, a null value or a value of any
     * non-String type; a key mapped to the Integer 5 yields defaultString.
     */
    public static String getStringOrDefault(Map<String, Object> map, String key, String defaultString) {
        if (map == null) {
            return defaultString;
        }

        if (!map.containsKey(key)) {
            return defaultString;
        }

        Object obj = map.get(key);
        if (obj instanceof String) {
            return (String) obj;
        } else {
            return defaultString;
        }
    }

    public static IVideoModel toVideoModel(VideoModel2 model) {
        if (model == null) {
            return null;
        }
        NativeBitrateSelectConfig nativeSelectConfig = PlayerExperiments.getNativeBitrateSelectConfig();

        //判断一下是否有resolutionCatalog, 有的话直接unwrap
        if (model.resolutionCatalog != null) {
            // When a catalog is present, the rest of the model is ignored, and the result is null
            // if the catalog has no payload.
            return VideoModelUnwrapper.unwrap(model.resolutionCatalog);
        }

        BareVideoModel.Builder bareVideoModelBuilder = new BareVideoModel.Builder();

        // With enableVidFix set, the cacheKey is used as the vid in place of videoId.
        if (nativeSelectConfig != null && nativeSelectConfig.enableVidFix) {
            bareVideoModelBuilder.vid(model.cacheKey);
        } else {
            bareVideoModelBuilder.vid(model.videoId);
        }
        // The cast applies before the division, so this is integer division that truncates: 12999
        // gives 12.
        bareVideoModelBuilder.duration((int)model.playbackSpeed / 1000);

        if (PlayerExperiments.isNativeSelectCategoryEnabled()) {
            int category = model.bufferSizeKb;
            bareVideoModelBuilder.category(category);
            Log.i("SC_PRELOAD", "category update (native select): " + category);
        }

        // Backup streams take precedence, and currentStream is used only when there are none;
        // streams that toVideoInfo rejects are skipped, so the built model can hold no video info
        // at all.
        if (model.backupStreams == null || model.backupStreams.size() == 0) {
            if (model.currentStream != null) {
                BareVideoInfo videoInfo = toVideoInfo(model.currentStream);
                if (videoInfo != null) {
                    bareVideoModelBuilder.addVideoInfo(videoInfo);
                }
            }
        } else {
            for (VideoModel2.StreamInfo streamInfo : model.backupStreams) {
                BareVideoInfo videoInfo = toVideoInfo(streamInfo);
                if (videoInfo != null) {
                    bareVideoModelBuilder.addVideoInfo(videoInfo);
                }
            }
        }

        return bareVideoModelBuilder.build();
    }


    private static BareVideoInfo toVideoInfo(VideoModel2.StreamInfo streamInfo) {
        if (streamInfo == null) {
            return null;
        }

        String format = "";

        // A first URL ending in "mp3" gives mp3, and any other first URL gives mp4; format stays
        // empty only when there is no usable first URL, for example when that entry is null.
        if (streamInfo.urlList != null && streamInfo.urlList.size() > 0 && streamInfo.urlList.get(0) != null) {
            if (streamInfo.urlList.get(0).endsWith("mp4")) {
                format = "mp4";
            } else if (streamInfo.urlList.get(0).endsWith("mp3")) {
                format = "mp3";
            } else {
                // 其他情况默认按mp4处理
                format = "mp4";
            }
        }

        // Any stream without URLs is dropped here, even though its format was already computed
        // above.
        if (streamInfo.urlList == null || streamInfo.urlList.size() <= 0) {
            return null;
        }

        // mediaType 0 and quality "normal" are fixed, and codecType is "h265" only when fps equals
        // 1. Fields are paired as written, for example bitrate from width and vWidth/vHeight from
        // sampleRate/channels. applyBitrateSelection matches a selected bitrate against width, so
        // keep the two in step.
        return new BareVideoInfo.Builder()
                .mediaType(0)
                .gear(streamInfo.codecName)
                .quality("normal")
                .qualityDesc(String.valueOf(streamInfo.height))
                .format(format)
                .vWidth(streamInfo.sampleRate)
                .vHeight(streamInfo.channels)
                .resolution(Companion.INSTANCE.toEngineResolution(streamInfo.resolution))
                .bitrate(streamInfo.width)
                .codecType(streamInfo.fps == 1 ? "h265" : "h264")
                .size(streamInfo.dataSize)
                .expire(streamInfo.durationMs)
                .spadea(streamInfo.containerFormat)
                .fileHash(streamInfo.fileHash != null ? streamInfo.fileHash : "")
                .fileId(streamInfo.playAddr)
                .urls(streamInfo.urlList)
                .build();
    }

    /**
     * Mutates both model and props in place and returns the same model; a null model or null props
     * returns model unchanged.
     */
    public static VideoModel2 applyBitrateSelection(IVideoModel videoModel,
                                                    Map<String, String> props,
                                                    VideoModel2 model) {
        if (model == null || props == null) {
            return model;
        }

        int videoRate = 0;
        int audioRate = 0;

        // Both values are parsed in one try block, and a missing or non-numeric value for either
        // resets videoRate to 0. With video "0" and audio "128000", videoRate becomes 128000.
        try {
            videoRate = Integer.valueOf(props.get("video_bitrarte"));
            audioRate = Integer.valueOf(props.get("audio_bitrarte"));
            if (videoRate == 0) {
                videoRate = audioRate;
            }
        } catch (Throwable e) {
            videoRate = 0;
        }

        // Only when not looping and backupStreams is non-null, the first entry of streams whose
        // width equals videoRate becomes currentStream.
        if (!model.looping && model.backupStreams != null) {
            for (VideoModel2.StreamInfo stream : model.streams) {
                if (stream.width == videoRate) {
                    // The previous displayName is carried over unless it is empty, a URL or an
                    // "mdl:" value; in those cases the new stream's first URL is used.
                    String displayName = model.currentStream.displayName;
                    model.currentStream = stream;
                    if (TextUtils.isEmpty(displayName)
                            || displayName.startsWith("http")
                            || displayName.startsWith("mdl:")) {
                        if (model.currentStream.urlList != null && model.currentStream.urlList.size() > 0) {
                            model.currentStream.displayName = model.currentStream.urlList.get(0);
                        }
                    } else {
                        model.currentStream.displayName = displayName;
                    }
                    break;
                }
            }
            //没有匹配到选中码率的情况
            if (model.currentStream.width != videoRate) {
                // This records the width before the overwrite further down. For example, videoRate
                // 500000 with no match and a current width of 800000 stores "800000".
                props.put("video_bitrarte_user_selected", String.valueOf(model.currentStream.width));
            }
        }

        if (TextUtils.isEmpty(model.currentStream.displayName)) {
            // This throws if the current stream's urlList is null or empty.
            model.currentStream.displayName = model.currentStream.urlList.get(0);
        }

        // A parseable speed is stored in frameRate, and a malformed one leaves frameRate
        // unchanged.
        String speed = props.get("speed");
        if (!TextUtils.isEmpty(speed)) {
            try {
                model.currentStream.frameRate = Float.parseFloat(speed);
            } catch (Throwable e) {
                // ignore
            }
        }
        // Copied as is, so these become null when the keys are absent.
        model.currentStream.profile = props.get("select_reason");
        model.currentStream.level = props.get("extra_info");

        // The video calc rate is used if it is positive, otherwise the audio rate: video "0" with
        // audio "96000.5" gives 96000.5. If either value fails to parse, the result stays 0.
        double calcBitrate = 0;
        try {
            double videoCalcRate = Double.valueOf(props.get("video_calc_bitrarte"));
            double audioCalcRate = Double.valueOf(props.get("audio_calc_bitrarte"));
            calcBitrate = videoCalcRate > 0 ? videoCalcRate : audioCalcRate;
        } catch (Throwable e) {
        }

        model.currentStream.scale = calcBitrate;
        // Set whether or not a stream matched, so a failed parse leaves width at 0.
        model.currentStream.width = videoRate;

        return model;
    }

}
