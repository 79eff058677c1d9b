package com.garnomex.commonbiz.model;

import java.io.Serializable;

/**
 * One entry of the download list, kept as JSON under "download_list": the file's url, where it is
 * saved, its download id, and whether it starts by itself (also when not on Wi-Fi).
 */
public class DownloadItem implements Serializable {
    private String url;
    private String file_name;
    private int id;
    private boolean auto_start;
    private boolean is_auto_not_wifi;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAuto_start() {
        return auto_start;
    }

    public void setAuto_start(boolean auto_start) {
        this.auto_start = auto_start;
    }

    public boolean isIs_auto_not_wifi() {
        return is_auto_not_wifi;
    }

    public void setIs_auto_not_wifi(boolean is_auto_not_wifi) {
        this.is_auto_not_wifi = is_auto_not_wifi;
    }
}
