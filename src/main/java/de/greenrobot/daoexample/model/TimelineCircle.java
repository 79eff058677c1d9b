/*
 * A mutable holder of five String fields with plain getters and setters. It adds no behavior, and
 * each value stays null until set, except wf_status.
 */
package de.greenrobot.daoexample.model;

public class TimelineCircle {

    private String wid;
    private String real_name;
    private String cover;
    private String wf_count;

    /**
     * Starts as the text "false" rather than null or a boolean. setWf_status can overwrite it with
     * any string.
     */
    private String wf_status = "false";

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWf_count() {
        return wf_count;
    }

    public void setWf_count(String wf_count) {
        this.wf_count = wf_count;
    }

    public String getWf_status() {
        return wf_status;
    }

    public void setWf_status(String wf_status) {
        this.wf_status = wf_status;
    }
}
