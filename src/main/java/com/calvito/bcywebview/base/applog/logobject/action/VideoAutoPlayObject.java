/*
 * Log payload that carries one switch_type value, set in the constructor and read or replaced
 * through its getter and setter.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class VideoAutoPlayObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String switch_type;

    public VideoAutoPlayObject(String switch_type) {
        this.switch_type = switch_type;
    }

    public String getSwitch_type() {
        return switch_type;
    }

    public void setSwitch_type(String switch_type) {
        this.switch_type = switch_type;
    }
}
