package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/** A banner of the discover and circle pages: its image, title, the link code it opens and its log fields. */
public class DiscoverBanner implements Serializable {

    private String cover;
    private String title;
    private String code;
    @SerializedName("log_params")
    private Map<String, String> logParams;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getLogParams() {
        return logParams;
    }

    public void setLogParams(Map<String, String> logParams) {
        this.logParams = logParams;
    }
}
