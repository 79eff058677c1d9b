// Stand-in for the player kit's video address model (vendor code no registry serves): the video's source id and,
// for DASH videos, its DASH id, and its address list; two models are the same video when they are the same object.
package com.ss.android.ugc.playerkit.simapicommon.model;

import java.util.List;

public class SimVideoUrlModel {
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
}
