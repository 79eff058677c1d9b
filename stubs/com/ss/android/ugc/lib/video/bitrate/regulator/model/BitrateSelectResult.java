// Stand-in for the bitrate regulator library (vendor code no registry serves): what a selector picked (whose members
// it answers with), the target it computed and why nothing fitted.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

import com.ss.android.ugc.lib.video.bitrate.regulator.BitrateNotMatchException;

import java.util.List;

public class BitrateSelectResult implements HitBitrate {
    public HitBitrate selectedBitrate;
    public double calculatedBitrate;
    public BitrateNotMatchException notMatchException;

    public HitBitrate getBitrate() {
        return selectedBitrate;
    }

    public void setBitrate(HitBitrate bitrate) {
        selectedBitrate = bitrate;
    }

    public BitrateNotMatchException getException() {
        return notMatchException;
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
