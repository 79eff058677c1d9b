package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import com.ss.android.ugc.aweme.playerkit.configpicker.ConfigPickerFactory;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.api.IDimensionBitrateFilterConfig;
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the renditions whose resolution is at most the one the dimension filter config picks for the video; with no
 * pick, or none at or below it, the list stays as it is.
 */
public class BitrateFilter {

    public List<SimBitRate> filter(List<SimBitRate> bitrates, String sourceId) {
        IDimensionBitrateFilterConfig config = ISimKitService.get().getConfig().getDimensionBitrateFilterConfig();
        if (bitrates == null || config == null || !config.enable()) {
            return bitrates;
        }
        Integer maxResolution = ConfigPickerFactory.getInstance().getPicker()
            .pick(config.config().getPickParams(sourceId), Integer.class);
        if (maxResolution == null) {
            return bitrates;
        }
        List<SimBitRate> kept = new ArrayList<>();
        for (SimBitRate bitrate : bitrates) {
            if (SuperResolutionStrategyConfigV2.getResolution(bitrate.getQualityType(), bitrate.getGearName()) <= maxResolution) {
                kept.add(bitrate);
            }
        }
        return kept.isEmpty() ? bitrates : kept;
    }
}
