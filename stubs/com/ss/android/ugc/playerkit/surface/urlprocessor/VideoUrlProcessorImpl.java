// Stand-in for the player kit (vendor code no registry serves): the kit's video URL processor. The selected bit-rate is the one the
// kit's bit-rate manager picks from the video's list (its URLs, cache key, checksum and codec), else the video's own
// URLs; no proxy or cache task is made, so the player plays the selected URL directly.
package com.ss.android.ugc.playerkit.surface.urlprocessor;

import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;
import com.ss.android.ugc.playerkit.surface.result.UrlProcessResult;

import java.util.ArrayList;
import java.util.List;

public class VideoUrlProcessorImpl implements VideoUrlProcessor {
    private final List<VideoUrlHook> hooks;
    private final long cdnTimeout;

    public VideoUrlProcessorImpl(List<VideoUrlHook> hooks, long cdnTimeout) {
        this.hooks = hooks;
        this.cdnTimeout = cdnTimeout;
    }

    @Override
    public ProcessUrlData getSelectedBitrate(SimVideoUrlModel model, PlayerConfig.Type cacheType, boolean isFirst) {
        if (model == null) {
            return null;
        }
        ProcessUrlData data = new ProcessUrlData();
        HitBitrate hit = ISimKitService.get().getBitrateManager().getProperBitrate(model, isFirst);
        List<String> urls = hit != null && hit.urlList() != null && !hit.urlList().isEmpty() ? hit.urlList() : model.getUrlList();
        data.url = urls == null || urls.isEmpty() ? null : urls.get(0);
        if (hit != null) {
            data.urlKey = hit.getUrlKey();
            data.checkSum = hit.getChecksum();
            data.isBytevc1 = hit.isBytevc1() == 1;
        }
        data.speed = ISimKitService.get().getSpeedInKBps();
        data.bitrateQuality = ISimKitService.get().getBitrateQuality();
        return data;
    }

    @Override
    public ProcessUrlData getSelectedBitrateWithFlag(SimVideoUrlModel model, PlayerConfig.Type cacheType, boolean isFirst,
                                                     boolean enableNewABR) {
        return getSelectedBitrate(model, cacheType, isFirst);
    }

    @Override
    public List<String> splitUrls(String[] urlList, long startTime, long endTime) {
        List<String> urls = new ArrayList<>();
        if (urlList != null) {
            for (String url : urlList) {
                if (url != null && !url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    @Override
    public UrlProcessResult createProcessor(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload,
                                           boolean enableNewABR, boolean isBitrateWithSizeEnabled) {
        return null;
    }

    @Override
    public UrlProcessResult createTask(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload) {
        return null;
    }

    @Override
    public UrlProcessResult createTaskWithFlag(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload,
                                               boolean enableNewAbr) {
        return null;
    }
}
