// Stand-in for the player kit's URL processor interface (vendor code no registry serves): picks the bitrate and
// builds the play/preload task of a video URL model.
package com.ss.android.ugc.playerkit.surface.processor;

import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.result.UrlProcessResult;

import java.util.List;

public interface VideoUrlProcessor {
    UrlProcessResult createProcessor(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload,
                                     boolean enableNewABR, boolean isBitrateWithSizeEnabled);

    ProcessUrlData getSelectedBitrate(SimVideoUrlModel bitRate, PlayerConfig.Type cacheType, boolean isFirst);

    ProcessUrlData getSelectedBitrateWithFlag(SimVideoUrlModel bitRate, PlayerConfig.Type cacheType, boolean isFirst,
                                              boolean enableNewABR);

    List<String> splitUrls(String[] urlList, long startTime, long endTime);

    UrlProcessResult createTask(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload);

    UrlProcessResult createTaskWithFlag(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean fromPreload,
                                        boolean enableNewAbr);

    /** The older name of the pick: the address of the bit-rate picked for the play. */
    default ProcessUrlData processUrl(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean enforcePreDownload,
                                      boolean isMute) {
        return getSelectedBitrate(url, cacheType, true);
    }

    default ProcessUrlData processUrlSync(SimVideoUrlModel url, PlayerConfig.Type cacheType, boolean enforcePreDownload) {
        return processUrl(url, cacheType, enforcePreDownload, false);
    }
}
