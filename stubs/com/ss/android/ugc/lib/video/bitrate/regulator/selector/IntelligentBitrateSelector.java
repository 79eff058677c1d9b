// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension path's model selector (the curve rule).
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;

public class IntelligentBitrateSelector extends CurveBitrateSelector {
    public IntelligentBitrateSelector(String gearGroup, BitrateCurve curve) {
        super(gearGroup, curve);
    }

    public static class Builder extends CurveBitrateSelector.Builder {
        public Builder(String gearGroup) {
            super(gearGroup);
        }

        @Override
        public IntelligentBitrateSelector build() {
            return fill(new IntelligentBitrateSelector(gearGroup, curve));
        }
    }
}
