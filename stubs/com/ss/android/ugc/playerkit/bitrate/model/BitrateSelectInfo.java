// Stand-in for the player kit's bit-rate selection record (vendor code no registry serves): the selected bit-rate
// (whose members it answers with), the target the selector computed, the speed, curve and quality it was made with.
package com.ss.android.ugc.playerkit.bitrate.model;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateCurve;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;

import java.util.List;

public class BitrateSelectInfo implements HitBitrate {
    public HitBitrate selectedBitrate;
    public double calculatedBitrate;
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

    @Override
    public int getBitRate() {
        return selectedBitrate.getBitRate();
    }

    @Override
    public String getGearName() {
        return selectedBitrate.getGearName();
    }

    @Override
    public int getQualityType() {
        return selectedBitrate.getQualityType();
    }

    @Override
    public int isBytevc1() {
        return selectedBitrate.isBytevc1();
    }

    @Override
    public String getUrlKey() {
        return selectedBitrate.getUrlKey();
    }

    @Override
    public List<String> urlList() {
        return selectedBitrate.urlList();
    }

    @Override
    public String getChecksum() {
        return selectedBitrate.getChecksum();
    }

    @Override
    public int getSize() {
        return selectedBitrate.getSize();
    }
}
