package com.garnomex.plugin.upload.api.model;

/** One video to upload: its local path, and the video id the upload service gave it. */
public class UploadVideoStruct {
    private String originPath;
    private String vid;

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
