/*
 * Serializable record of one role entry, made of eight string fields. Counts such as ding,
 * post_count and subscribed_num are kept as strings, so callers must parse them before doing any
 * arithmetic. The values arrive either through the seven-argument constructor or through the
 * setters, one field at a time.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Role implements Serializable {
    private String ding;
    private String post_count;
    private String type_name;
    private String role_name;
    private String tag_name;

    private String subscribed_num;

    private String event_id;

    /**
     * Sets every field except coser_name, which stays null until setCoser_name is called.
     */
    public Role(String ding, String post_count, String type_name, String role_name, String tag_name, String subscribed_num, String event_id) {
        this.ding = ding;
        this.post_count = post_count;
        this.type_name = type_name;
        this.role_name = role_name;
        this.tag_name = tag_name;
        this.subscribed_num = subscribed_num;
        this.event_id = event_id;
    }

    /**
     * Leaves all eight fields null; callers fill them through the setters.
     */
    public Role() {
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    /**
     * This is an ordinary instance field even though it sits among the accessors; only
     * setCoser_name writes it.
     */
    private String coser_name;

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getSubscribed_num() {
        return subscribed_num;
    }

    public void setSubscribed_num(String subscribed_num) {
        this.subscribed_num = subscribed_num;
    }


    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getCoser_name() {
        return coser_name;
    }

    public void setCoser_name(String coser_name) {
        this.coser_name = coser_name;
    }
}
