package com.calvito.bcywebview.base.applog.logobject.follow;

import com.garnomex.lib.base.track.LogObject;

/**
 * Log payload of the follow guide shown on a user's page. Field names are the Gson keys.
 */
public class FollowGuideObject implements LogObject {

    private String current_page;

    private String follow_type;

    private String authod_id;

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public void setFollow_type(String follow_type) {
        this.follow_type = follow_type;
    }

    public void setAuthod_id(String authod_id) {
        this.authod_id = authod_id;
    }
}
