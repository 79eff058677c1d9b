// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension path's low-lite selector: the curve rule with the low-quality curve.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;

public class LowQualityCurveSelector extends CurveBitrateSelector {
    public LowQualityCurveSelector(BitrateCurve lowQualityCurve, String gearGroup) {
        super(gearGroup, lowQualityCurve);
    }
}
