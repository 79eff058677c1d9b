// Stand-in for the bitrate regulator library (vendor code no registry serves): the low quality selector: always the lowest bit-rate.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrateResult;

import java.util.List;
import java.util.Map;

public class LowQualityBitrateSelector extends CurveBitrateSelector {
    public LowQualityBitrateSelector() {
        super(null, null);
    }

    @Override
    public IBitrateResult select(List<? extends IBitrate> bitrates, Map<String, Object> extra) {
        double lowest = Double.MAX_VALUE;
        for (IBitrate bitrate : bitrates) {
            if (bitrate != null) {
                lowest = Math.min(lowest, bitrate.getBitRate());
            }
        }
        return pick(bitrates, lowest);
    }
}
