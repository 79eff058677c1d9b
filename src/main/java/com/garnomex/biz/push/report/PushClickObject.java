/*
 * Holds the fields of a push-click log record as a LogObject: click position, group id, item id,
 * picture status, push type and rule id. Each field has a plain getter and setter with no
 * validation or defaults of its own. Callers fill in the fields they have and pass the object to
 * the tracking layer.
 */
package com.garnomex.biz.push.report;

import com.garnomex.lib.base.track.LogObject;

public class PushClickObject implements LogObject {
    private String click_position;
    /**
     * This is a primitive long, so an unset group id reads as 0. The String fields read as null
     * until set.
     */
    private long group_id;
    private String item_id;
    private String picture_status;
    private String push_type;
    private String rule_id;

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getClick_position() {
        return click_position;
    }

    public void setClick_position(String click_position) {
        this.click_position = click_position;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture_status() {
        return picture_status;
    }

    public void setPicture_status(String picture_status) {
        this.picture_status = picture_status;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }
}
