/*
 * Holds, as a LogObject, the pop type of a push-permission prompt and the click made on it. Both
 * strings start null and are filled by setters.
 */
package com.calvito.bcywebview.base.applog.logobject.alert;

import com.garnomex.lib.base.track.LogObject;

public class PushPermissionClickObject implements LogObject{

    private String pop_type;
    private String app_pop_click;

    public String getPop_type() {
        return pop_type;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }

    public String getApp_pop_click() {
        return app_pop_click;
    }

    public void setApp_pop_click(String app_pop_click) {
        this.app_pop_click = app_pop_click;
    }
}
