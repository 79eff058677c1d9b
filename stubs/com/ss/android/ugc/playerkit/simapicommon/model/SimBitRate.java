// Stand-in for the player kit's bitrate model (vendor code no registry serves): one gear of a video: its
// bitrate, gear name and cache key.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class SimBitRate {
    private int bitRate;
    private String gearName;
    private String urlKey;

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
