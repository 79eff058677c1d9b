// Stand-in for the bitrate selector library (vendor code no registry serves): the gear curve selector: the regulator's curve rule over
// the renditions of the configured gears.
package com.ss.android.ugc.aweme.bitrateselector.impl;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.CurveBitrateSelector;

public class CurveGearSelector extends CurveBitrateSelector {
    public CurveGearSelector(String gearGroup, BitrateCurve curve) {
        super(gearGroup, curve);
    }

    public static class Builder extends CurveBitrateSelector.Builder {
        public Builder(String gearGroup) {
            super(gearGroup);
        }

        @Override
        public CurveGearSelector build() {
            return fill(new CurveGearSelector(gearGroup, curve));
        }
    }
}
