/*
 * Holds fourteen fields of a video, each behind a plain getter and setter with no checks or
 * derived values. Primitive fields start at 0 and strings at null, so an unset duration, size or
 * time cannot be told from a real zero. coverType and the four cover paths are set independently:
 * nothing here ties the code to which path is filled, so whoever sets them keeps them in step.
 */
package com.garnomex.commonbiz.model.publish;

import java.io.Serializable;

/** One video on the device, as the media store lists it; handed between screens as a Serializable extra. */
public class VideoModel implements Serializable {
    /**
     * An int, so an id beyond the int range cannot be stored; 0 until set.
     */
    private int id;
    private int duration;
    /**
     * A long, unlike id and duration; 0 until set.
     */
    private long modifyTime;
    private String originPath;
    private String displayName;
    private String mimeType;
    private String artist;
    private String album;
    /**
     * A long, so sizes above the int range still fit.
     */
    private long size;
    /**
     * A plain int code with no named values in this class; 0 until set.
     */
    private int coverType;
    private String thumbNailPath;
    private String photoCoverPath;
    private String httpCoverPath;
    private String cutCoverPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getPhotoCoverPath() {
        return photoCoverPath;
    }

    public void setPhotoCoverPath(String photoCoverPath) {
        this.photoCoverPath = photoCoverPath;
    }

    public String getHttpCoverPath() {
        return httpCoverPath;
    }

    public void setHttpCoverPath(String httpCoverPath) {
        this.httpCoverPath = httpCoverPath;
    }

    public String getCutCoverPath() {
        return cutCoverPath;
    }

    public void setCutCoverPath(String cutCoverPath) {
        this.cutCoverPath = cutCoverPath;
    }
}
