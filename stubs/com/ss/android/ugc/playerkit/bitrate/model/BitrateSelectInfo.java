// Stand-in for the player kit's bit-rate selection record (vendor code no registry serves): the selected bit-rate
// (a selection result, whose members it answers with), the target the selector computed, the speed, curve and quality it was made with.
package com.ss.android.ugc.playerkit.bitrate.model;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult;

public class BitrateSelectInfo extends BitrateSelectResult {
    public int speed;
    public String changeReason;
    public BitrateCurve curve;
    public int quality;
    private boolean useSuperResolution;

    public static BitrateSelectInfo from(BitrateSelectResult result) {
        BitrateSelectInfo info = new BitrateSelectInfo();
        if (result != null) {
            info.selectedBitrate = result.selectedBitrate;
            info.calculatedBitrate = result.calculatedBitrate;
        }
        return info;
    }

    public void setUseSuperResolution(boolean useSuperResolution) {
        this.useSuperResolution = useSuperResolution;
    }

    public boolean isUseSuperResolution() {
        return useSuperResolution;
    }
}
