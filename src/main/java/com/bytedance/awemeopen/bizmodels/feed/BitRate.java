/*
 * Describes one bit-rate choice of a video as Gson reads it: its play address, a url list, frame
 * size, quality, bit rate, codec marker and gear name, each with a getter and setter. Int fields
 * stay 0 and the object fields stay null when their keys are absent.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * One bit-rate choice of a video.
 */
public class BitRate {
    @SerializedName("play_addr")
    private PlayAddr playAddr;

    /**
     * urlList is a list separate from the urls inside playAddr; each is read from its own key, and
     * nothing here keeps them in step.
     */
    @SerializedName("url_list")
    private java.util.List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("quality_type")
    private int qualityType;

    @SerializedName("bit_rate")
    private int bitRate;

    /**
     * codecType is an int filled from the JSON key is_h265, the same key that PlayAddr reads as a
     * boolean.
     */
    @SerializedName("is_h265")
    private int codecType;

    @SerializedName("gear_name")
    private String gearName;

    public PlayAddr getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(PlayAddr playAddr) {
        this.playAddr = playAddr;
    }

    public java.util.List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(java.util.List<String> urlList) {
        this.urlList = urlList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getCodecType() {
        return codecType;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public String getGearName() {
        return gearName;
    }

    public void setGearName(String gearName) {
        this.gearName = gearName;
    }
}
