// Stand-in for the player kit's video model (vendor code no registry serves): the play config holds it as its
// caller gives it; the sim player's helpers read its addresses (main, H.264, bytevc1), its engine model string,
// duration, video id and its play-info host and auth, its meta JSON, thumbs and cold-start flag.
package com.ss.android.ugc.playerkit.simapicommon.model;

import java.util.List;

public class SimVideo {
    private SimVideoUrlModel playAddr;
    private SimVideoUrlModel playAddrH264;
    private SimVideoUrlModel playAddrBytevc1;
    private List<SimBitRate> bitRate;
    private String sourceId;
    private String videoId;
    private String videoModelStr;
    private int duration;
    private int vidPlayVersion;
    private String videoIdAuth;
    private String videoIdPToken;
    private String videoIdApiHost;
    private boolean intertrustDrm;
    private String meta;
    private List<Object> videoThumbs;
    private boolean coldBoot;

    public SimVideoUrlModel getPlayAddr() {
        return playAddr;
    }

    public SimVideoUrlModel getPlayAddrH264() {
        return playAddrH264;
    }

    public SimVideoUrlModel getH264PlayAddr() {
        return playAddrH264;
    }

    public SimVideoUrlModel getPlayAddrBytevc1() {
        return playAddrBytevc1;
    }

    public void setBitRate(List<SimBitRate> bitRate) {
        this.bitRate = bitRate;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoModelStr() {
        return videoModelStr;
    }

    public int getDuration() {
        return duration;
    }

    public int getVidPlayVersion() {
        return vidPlayVersion;
    }

    public String getVideoIdAuth() {
        return videoIdAuth;
    }

    public String getVideoIdPToken() {
        return videoIdPToken;
    }

    public String getVideoIdApiHost() {
        return videoIdApiHost;
    }

    public boolean enableIntertrustDrm() {
        return intertrustDrm;
    }

    public String getMeta() {
        return meta;
    }

    public List<Object> getVideoThumbs() {
        return videoThumbs;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }
}
