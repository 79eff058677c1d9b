/*
 * Converts a SimVideoUrlModel into a player engine IVideoModel. toVideoModel parses a DASH model
 * string when one is present, then caches the result and links it to the source ID. Otherwise it
 * builds a BareVideoModel with one mp4 entry per bitrate, whose URLs pass through a
 * VideoUrlProcessor. buildVideoModel uses no processor: it passes each bitrate to
 * buildBitRateInfo, or builds a single entry from model-level fields when there are no bitrates.
 * Both methods pick the video ID from the native bitrate experiment config.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.NativeBitrateSelectConfig;
import com.ss.android.ugc.playerkit.session.SessionManager2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;
import com.ss.ttvideoengine.model.BareVideoInfo;
import com.ss.ttvideoengine.model.BareVideoModel;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoModelBuilder {

    public static IVideoModel toVideoModel(
            SimVideoUrlModel urlModel,
            VideoUrlProcessor videoUrlProcessor
    ) {
        // A null model yields null, and a non-empty DASH string takes priority over any bitrate
        // list.
        if (urlModel == null) {
            return null;
        } else if (!TextUtils.isEmpty(urlModel.getDashVideoModelStr())) {
            Log.d("preload_v3", "transfer video model start:" + urlModel.getSourceId());
                
            // 使用DashPreloadHelper解析VideoModel
            VideoModel videoModel = DashPreloadHelper.INSTANCE.parseVideoModel(
                urlModel.getDashVideoModelStr()
            );
            
            Log.d("preload_v3", "transfer video model end");
                
            // 缓存dash源生成的VideoModel和videoId的映射关系
            if (videoModel != null && videoModel.getVideoRef() != null) {
                // Writes the parsed video ID back onto the input model, so the caller's object
                // changes as a side effect.
                urlModel.setDashVideoId(videoModel.getVideoRef().mVideoId);
                DashPreloadHelper.INSTANCE.putVideoModel(
                    videoModel.getVideoRef().mVideoId,
                    videoModel
                );
                
                // 记录 sourceId 与 dash videoId 的映射
                SessionManager2.getInstance().bindVideoId(
                    urlModel.getSourceId(),
                    videoModel.getVideoRef().mVideoId
                );
            }
            
            Log.d("preload_v3", "addMedias: dash ");

            return videoModel;
            
        } else {
            Log.d("preload_v3", "addMedias: mp4 ");
            
            NativeBitrateSelectConfig config = PlayerExperiments.getNativeBitrateSelectConfig();
            
            BareVideoModel.Builder videoModelBuilder = new BareVideoModel.Builder();
            // A null config is treated as the fix being off.
            if (config != null && config.enableVidFix){
                //开启 vid 修正时使用 originUri 作为 vid
                videoModelBuilder.vid(urlModel.getOriginUri());
            }else {
                //默认使用simapi 的sourceid
                videoModelBuilder.vid(urlModel.getSourceId());
            }
            
            
            // The cast applies before the division, so the value is truncated to an int and then
            // integer-divided: 15,500 becomes 15.
            videoModelBuilder.duration((int) urlModel.getDuration() / 1000);
            // A category is set only when the experiment is on; otherwise no category call is
            // made.
            if (PlayerExperiments.enableScCategory()) {
                int scCategory = urlModel.getScCategory();
                videoModelBuilder.category(scCategory);
                Log.i("SC_PRELOAD", "category update: " + scCategory);
            }
            // Without bitrates the mp4 path returns null, while buildVideoModel falls back to a
            // single entry.
            if (urlModel.getBitRate() != null && urlModel.getBitRate().size() != 0) {
                List<SimBitRate> simBitRateList = urlModel.getBitRate();
                for (int i = 0; i < simBitRateList.size(); i++) {
                    SimBitRate simBitRate = simBitRateList.get(i);
                    List<String> urlList = new ArrayList<>();
                    // 有可用地址且提供了处理器时，由处理器生成 URL 列表
                    if (simBitRate.urlList() != null && simBitRate.urlList().size() > 0 
                        && simBitRate.getPlayAddr() != null 
                        && simBitRate.getPlayAddr().getUrlList() != null
                        && simBitRate.getPlayAddr().getUrlList().size() > 0
                        && videoUrlProcessor != null) {
                        String[] bitrateUrlList = new String[simBitRate.getPlayAddr().getUrlList().size()];
                        simBitRate.urlList().toArray(bitrateUrlList);
                        // The processor receives the URLs together with the model's create time
                        // and CDN expiry, and its returned list replaces the empty one.
                        urlList = videoUrlProcessor
                            .processUrls(bitrateUrlList, urlModel.getCreateTime(), urlModel.getCdnUrlExpired());
                    }
                    // Width and height come from the whole model rather than the bitrate's play
                    // address, and the format is fixed to mp4.
                    videoModelBuilder.addVideoInfo(
                        new BareVideoInfo.Builder()
                            .gear(simBitRate.getGearName())
                            .format("mp4")
                            .vWidth(urlModel.getWidth())
                            .vHeight(urlModel.getHeight())
                            .bitrate(simBitRate.getBitRate())
                            .codecType(codecName(simBitRate))
                            .size(simBitRate.getSize())
                            .fileHash(simBitRate.getUrlKey())
                            .fileId(simBitRate.getChecksum())
                            .urls(urlList)
                            .build()
                    );
                }
                Log.d("preload_v3", "addMedias: mp4 done");
                return videoModelBuilder.build();
            } else {
                return null;
            }
        }
    }

    private static String codecName(HitBitrate hitBitrate) {
        // isBytevc1 returning 1 selects h265; any other value, or a null bitrate, gives h264.
        if (hitBitrate != null && hitBitrate.isBytevc1() == 1) {
            return "h265";
        }
        return "h264";
    }

    /**
     * 构建VideoModel
     * 基于SimVideoUrlModel的构建模式
     * @param simVideoUrlModel 视频URL模型
     * @return 构建的VideoModel，simVideoUrlModel 为 null 时返回null
     */
    public static IVideoModel buildVideoModel(SimVideoUrlModel simVideoUrlModel) {
        if (simVideoUrlModel == null) {
            return null;
        }

        NativeBitrateSelectConfig config = PlayerExperiments.getNativeBitrateSelectConfig();

        BareVideoModel.Builder videoModelBuilder = new BareVideoModel.Builder();
        if (config != null && config.enableVidFix) {
            videoModelBuilder.vid(simVideoUrlModel.getOriginUri());
        } else {
            videoModelBuilder.vid(simVideoUrlModel.getSourceId());
        }
        // Uses the same truncating int cast before the division as toVideoModel.
        videoModelBuilder.duration((int) simVideoUrlModel.getDuration() / 1000);

        if (simVideoUrlModel.getBitRate() != null && simVideoUrlModel.getBitRate().size() != 0) {
            // Each bitrate becomes its own entry in list order; a null element would fail in
            // buildBitRateInfo, which reads it at once.
            for (SimBitRate simBitRate : simVideoUrlModel.getBitRate()) {
                videoModelBuilder.addVideoInfo(buildBitRateInfo(simVideoUrlModel, simBitRate));
            }
            return videoModelBuilder.build();
        } else {
            // With no bitrates, one entry is built from the model's own fields, with bitrate -1
            // and the model URI as the file ID. Its format follows the first URL: a name ending in
            // mp4 gives mp4 and one ending in mp3 gives mp3. A null or empty list, a null first
            // URL or any other suffix gives an empty string.
            videoModelBuilder.addVideoInfo(
                    new BareVideoInfo.Builder()
                            .mediaType(0)
                            .quality("normal")
                            .format(simVideoUrlModel.getUrlList() == null || simVideoUrlModel.getUrlList().size() <= 0 || simVideoUrlModel.getUrlList().get(0) == null ? "" : simVideoUrlModel.getUrlList().get(0).endsWith("mp4") ? "mp4" : simVideoUrlModel.getUrlList().get(0).endsWith("mp3") ? "mp3" : "")
                            .vWidth(simVideoUrlModel.getWidth())
                            .vHeight(simVideoUrlModel.getHeight())
                            .bitrate(-1L)
                            .size(simVideoUrlModel.getSize())
                            .expire(simVideoUrlModel.getCdnUrlExpired())
                            .spadea(simVideoUrlModel.getaK())
                            .fileHash(simVideoUrlModel.getUrlKey())
                            .fileId(simVideoUrlModel.getUri())
                            .urls(simVideoUrlModel.getUrlList())
                            .build()
            );
            return videoModelBuilder.build();
        }
    }

    /**
     * 构建BareVideoInfo
     * 从SimVideoUrlModel和SimBitRate构建清晰度信息
     * @param simVideoUrlModel 视频URL模型
     * @param simBitRate 比特率信息
     * @return 构建的BareVideoInfo
     */
    public static BareVideoInfo buildBitRateInfo(SimVideoUrlModel simVideoUrlModel, SimBitRate simBitRate) {
        // Both arguments must be non-null because both are read right away. The format set here is
        // set again by the suffix check below, and the URLs are the bitrate's raw list with no
        // processing.
        BareVideoInfo.Builder videoInfoBuilder = new BareVideoInfo.Builder()
                .mediaType(0)
                .gear(simBitRate.getGearName())
                .quality("normal")
                .qualityDesc(String.valueOf(simBitRate.getQualityType()))
                .format("mp4")
                .bitrate(simBitRate.getBitRate())
                .codecType(simBitRate.isBytevc1() == 1 ? "h265" : "h264")
                .size(simBitRate.getSize())
                .expire(simVideoUrlModel.getCdnUrlExpired())
                .spadea(simVideoUrlModel.getaK())
                .fileHash(simBitRate.getUrlKey())
                .urls(simBitRate.urlList());
        
        // Width, height and file ID are set only when a play address exists; otherwise they are
        // never set on the builder.
        if (simBitRate.getPlayAddr() != null) {
            videoInfoBuilder.vWidth(simBitRate.getPlayAddr().getWidth())
                    .vHeight(simBitRate.getPlayAddr().getHeight())
                    .fileId(simBitRate.getPlayAddr().getFileCheckSum());
        }
        
        // Same suffix rule as the fallback in buildVideoModel: a first URL ending in .mp3 yields
        // mp3, and one ending in .m3u8 yields an empty format.
        if (simBitRate.urlList() == null || simBitRate.urlList().size() <= 0 || simBitRate.urlList().get(0) == null) {
            videoInfoBuilder.format("");
        } else if (simBitRate.urlList().get(0).endsWith("mp4")) {
            videoInfoBuilder.format("mp4");
        } else {
            videoInfoBuilder.format(simBitRate.urlList().get(0).endsWith("mp3") ? "mp3" : "");
        }
        
        return videoInfoBuilder.build();
    }
}
