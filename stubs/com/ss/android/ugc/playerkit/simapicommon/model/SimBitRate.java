// Stand-in for the player kit's bitrate model (vendor code no registry serves): one gear of a video: its
// bitrate, gear name, cache key, quality type, codec, frame rate, size, checksum and URLs.
package com.ss.android.ugc.playerkit.simapicommon.model;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;

import java.util.List;

public class SimBitRate implements IBitrate {
    private int bitRate;
    private String gearName;
    private String urlKey;
    private int qualityType;
    private int isBytevc1;
    private int fps;
    private int size;
    private String checksum;
    private List<String> urlList;
    private SimUrlModel playAddr;

    public SimUrlModel getPlayAddr() {
        return playAddr;
    }

    @Override
    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    @Override
    public int isBytevc1() {
        return isBytevc1;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    @Override
    public List<String> urlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    @Override
    public String toString() {
        return "SimBitRate{" + bitRate + ", " + gearName + ", quality " + qualityType + "}";
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public String getGearName() {
        return gearName;
    }

    public void setGearName(String gearName) {
        this.gearName = gearName;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }
}
