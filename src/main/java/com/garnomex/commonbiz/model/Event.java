package com.garnomex.commonbiz.model;

import java.io.Serializable;

/** An event (a themed posting campaign) as its detail and hot-search calls return it. */
public class Event implements Serializable {

    private String event_id;
    private String title;
    private String intro;
    private String cover;
    private String defaultOrder;
    private String tag_name;
    private String stime;
    private String etime;
    private boolean event_end;
    private String type;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(String defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /** Start and end (seconds), whether it has ended, and the kind of work it asks for (coser, drawer, writer, daily). */
    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public boolean isEvent_end() {
        return event_end;
    }

    public String getType() {
        return type;
    }
}
