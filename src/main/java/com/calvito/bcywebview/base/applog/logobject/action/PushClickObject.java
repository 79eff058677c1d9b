/*
 * Holds string fields rule_id, click_position, item_id, picture_status and push_type, plus a
 * numeric group_id, for a LogObject event. It has only the default constructor, so every value
 * comes from the setters.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class PushClickObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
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

    private String click_position;
    private String item_id;
    private String picture_status;
    private String push_type;
    /**
     * group_id is a primitive long, so an unset value reads as 0 rather than null, unlike the
     * string fields.
     */
    private long group_id;

}
