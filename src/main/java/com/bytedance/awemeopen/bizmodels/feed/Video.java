/*
 * Holds the video of an item as Gson fills it: three play addresses, four cover url models, size,
 * length, a bit-rate list, thumbnails kept as raw JSON and a static-cover flag. Every field has a
 * getter and setter, and getProperPlayAddr picks one play address to use. Object fields stay null
 * and number fields stay 0 when their keys are absent.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The video of an item: play addresses, covers, size and length.
 */
public class Video {
    @SerializedName("play_addr")
    private PlayAddr playAddr;

    @SerializedName("play_addr_h264")
    private PlayAddr playAddrH264;

    /**
     * playAddrH265 is read from the key play_addr_265 and is never returned by getProperPlayAddr.
     */
    @SerializedName("play_addr_265")
    private PlayAddr playAddrH265;

    @SerializedName("cover")
    private UrlModel cover;

    @SerializedName("origin_cover")
    private UrlModel originCover;

    @SerializedName("dynamic_cover")
    private UrlModel dynamicCover;

    @SerializedName("reset_cover")
    private UrlModel resetCover;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    /**
     * duration is an int and videoLength is a long, each read from its own key; nothing here
     * converts one into the other.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("video_length")
    private long videoLength;

    /**
     * bitRate holds the bit-rate choices in JSON order, and it is null rather than empty when the
     * key is absent.
     */
    @SerializedName("bit_rate")
    private java.util.List<BitRate> bitRate;

    /**
     * videoThumbs keeps each big_thumbs entry as an untyped Gson JsonElement, so callers parse its
     * structure themselves.
     */
    @SerializedName("big_thumbs")
    private java.util.List<JsonElement> videoThumbs;

    @SerializedName("use_static_cover")
    private boolean useStaticCover;

    public PlayAddr getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(PlayAddr playAddr) {
        this.playAddr = playAddr;
    }

    public PlayAddr getPlayAddrH264() {
        return playAddrH264;
    }

    public void setPlayAddrH264(PlayAddr playAddrH264) {
        this.playAddrH264 = playAddrH264;
    }

    public PlayAddr getPlayAddrH265() {
        return playAddrH265;
    }

    public void setPlayAddrH265(PlayAddr playAddrH265) {
        this.playAddrH265 = playAddrH265;
    }

    public UrlModel getCover() {
        return cover;
    }

    public void setCover(UrlModel cover) {
        this.cover = cover;
    }

    public UrlModel getOriginCover() {
        return originCover;
    }

    public void setOriginCover(UrlModel originCover) {
        this.originCover = originCover;
    }

    public UrlModel getDynamicCover() {
        return dynamicCover;
    }

    public void setDynamicCover(UrlModel dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    public UrlModel getResetCover() {
        return resetCover;
    }

    public void setResetCover(UrlModel resetCover) {
        this.resetCover = resetCover;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public java.util.List<BitRate> getBitRate() {
        return bitRate;
    }

    public void setBitRate(java.util.List<BitRate> bitRate) {
        this.bitRate = bitRate;
    }

    public java.util.List<JsonElement> getVideoThumbs() {
        return videoThumbs;
    }

    public void setVideoThumbs(java.util.List<JsonElement> videoThumbs) {
        this.videoThumbs = videoThumbs;
    }

    public boolean isUseStaticCover() {
        return useStaticCover;
    }

    public void setUseStaticCover(boolean useStaticCover) {
        this.useStaticCover = useStaticCover;
    }

    /**
     * The h264 address when there is one, else the main play address.
     */
    public PlayAddr getProperPlayAddr() {
        // Prefers the h264 address. With both set it returns playAddrH264, and with playAddrH264
        // null it falls back to playAddr. With both null it returns null, so callers must
        // null-check the result.
        return playAddrH264 != null ? playAddrH264 : playAddr;
    }
}
