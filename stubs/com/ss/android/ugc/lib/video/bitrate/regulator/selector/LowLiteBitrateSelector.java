// Stand-in for the bitrate regulator library (vendor code no registry serves): the low-lite quality selector: the curve rule with the low-quality curve.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;

public class LowLiteBitrateSelector extends CurveBitrateSelector {
    public LowLiteBitrateSelector(BitrateCurve lowQualityCurve, String gearGroup) {
        super(gearGroup, lowQualityCurve);
    }
}
