// Stand-in for the player kit's video address model (vendor code no registry serves): the video's source id and,
// for DASH videos, its DASH id, and its address list; two models are the same video when they are the same object.
// It also carries the video's bit-rates, URIs, cache key, checksum, meta, ratio, duration, expiry and the selection,
// its DASH model string, codec, VR, orientation and cache-sharing flags and whether it plays at a cold start.
package com.ss.android.ugc.playerkit.simapicommon.model;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;

import java.util.List;

public class SimVideoUrlModel extends SimUrlModel {
    private String sourceId;
    private List<String> urlList;
    private String dashVideoId;

    public String getSourceId() {
        return sourceId;
    }

    public SimVideoUrlModel setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public String getDashVideoId() {
        return dashVideoId;
    }

    public void setDashVideoId(String dashVideoId) {
        this.dashVideoId = dashVideoId;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    private List<SimBitRate> bitRate;
    private String uri;
    private String urlKey;
    private String meta;
    private float aspectRatio;
    private double duration;
    private HitBitrate hitBitrate;
    private String originUri;
    private String aK;
    private long cdnUrlExpired;
    private long createTime;
    private int scCategory;
    private String fileCheckSum;
    private String ratio;

    public List<SimBitRate> getBitRate() {
        return bitRate;
    }

    public SimVideoUrlModel setBitRate(List<SimBitRate> bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public String getUri() {
        return uri;
    }

    public SimVideoUrlModel setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getMeta() {
        return meta;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public double getDuration() {
        return duration;
    }

    /** The selection made for this video (the regulator's result). */
    public void setHitBitrate(HitBitrate hitBitrate) {
        this.hitBitrate = hitBitrate;
    }

    public HitBitrate getHitBitrate() {
        return hitBitrate;
    }

    public String getOriginUri() {
        return originUri;
    }

    public String getaK() {
        return aK;
    }

    public long getCdnUrlExpired() {
        return cdnUrlExpired;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getScCategory() {
        return scCategory;
    }

    public String getFileCheckSum() {
        return fileCheckSum;
    }

    public String getRatio() {
        return ratio;
    }

    private String dashVideoModelStr;
    private boolean vr;
    private boolean bytevc1;
    private String bitRatedRatioUri;
    private int orientation;
    private boolean coldBoot;
    private boolean useMdlAndVideoCache;

    public void setDashVideoModelStr(String dashVideoModelStr) {
        this.dashVideoModelStr = dashVideoModelStr;
    }

    public boolean isVr() {
        return vr;
    }

    public boolean isBytevc1() {
        return bytevc1;
    }

    public String getBitRatedRatioUri() {
        return bitRatedRatioUri;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }

    public void setColdBoot(boolean coldBoot) {
        this.coldBoot = coldBoot;
    }

    public boolean isUseMdlAndVideoCache() {
        return useMdlAndVideoCache;
    }
}
