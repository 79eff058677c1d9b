/*
 * Holds, as a LogObject, the source page and action source of a login launch. Both strings stay
 * null until their setters are called.
 */
package com.calvito.bcywebview.base.applog.logobject.account;

public class LoginLaunchObject implements com.garnomex.lib.base.track.LogObject {

    private String source_page;
    private String action_source;

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }
}
