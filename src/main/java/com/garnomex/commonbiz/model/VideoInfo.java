/*
 * Holds a video's source, id, pixel size, duration, play count, minimum size, watermark visibility
 * and danmaku total and switches, mapped from JSON keys. It also defines three sound-state codes,
 * and the rest is plain get and set.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    /**
     * 无音质
     */
    public static final int VIDEO_SOUND_IS_MUTE=0;

    /**
     * 有音质
     */
    public static final int VIDEO_SOUND_NOT_MUTE=1;

    /**
     * 默认值，不改变音质
     */
    public static final int VIDEO_SOUND_NOT_CHANGED=-1;



    private String src;
    /**
     * The JSON keys width and height fill these fields. The class offers getters but no setters
     * for them.
     */
    @SerializedName("width")
    private int videoWidth;
    @SerializedName("height")
    private int videoHeight;

    /**
     * Kept as a String rather than a number, so any parsing or formatting is left to callers.
     */
    @SerializedName("video_play_count")
    private String mVideoPlayCount;

    /**
     * 无水印视频的可见性
     */
    @SerializedName("visible_without_watermark")
    public int visibleWithoutWatermark;

    /**
     * Both duration and vid are kept as text; no unit for duration is fixed here.
     */
    private String duration;
    private String vid;
    @SerializedName("min_size")
    private long mMinSize;
    @SerializedName("danmaku_total")
    private int mDanmakuTotal;
    /**
     * These two flags and the danmaku total are independent fields; nothing in this class keeps
     * them consistent with each other.
     */
    @SerializedName("danmaku_post")
    private boolean mDanmakuPost;
    @SerializedName("danmaku_show")
    private boolean mDanmakuShow;

    public String getVideoPlayCount() {
        return mVideoPlayCount;
    }

    public void setVideoPlayCount(String videoPlayCount) {
        this.mVideoPlayCount = videoPlayCount;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getMinSize() {
        return mMinSize;
    }

    public void setMinSize(long minSize) {
        this.mMinSize = minSize;
    }

    public int getDanmakuTotal() {
        return mDanmakuTotal;
    }

    public void setDanmakuTotal(int danmakuTotal) {
        this.mDanmakuTotal = danmakuTotal;
    }

    public boolean isDanmakuPost() {
        return mDanmakuPost;
    }

    public void setDanmakuPost(boolean danmakuPost) {
        this.mDanmakuPost = danmakuPost;
    }

    public boolean isDanmakuShow() {
        return mDanmakuShow;
    }

    public void setDanmakuShow(boolean danmakuShow) {
        this.mDanmakuShow = danmakuShow;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
