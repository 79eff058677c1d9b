package com.ss.android.ugc.playerkit.model;

/**
 * One gear of a video the URL processor picked: its bitrate, gear name and quality type.
 */
public class BitRate {
    public int bitRate;
    public String gearName;
    public int qualityType;

    @Override
    public String toString() {
        return "BitRate{bitRate=" + bitRate + ", gearName='" + gearName + "', qualityType=" + qualityType + '}';
    }
}
