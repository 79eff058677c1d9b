// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension path's curve selector (its curve is set per pick by the wrapper).
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;

public class ShiftBitrateSelector extends CurveBitrateSelector {
    public ShiftBitrateSelector(String gearGroup, BitrateCurve curve) {
        super(gearGroup, curve);
    }

    public static class Builder extends CurveBitrateSelector.Builder {
        public Builder(String gearGroup) {
            super(gearGroup);
        }

        @Override
        public ShiftBitrateSelector build() {
            return fill(new ShiftBitrateSelector(gearGroup, curve));
        }
    }
}
