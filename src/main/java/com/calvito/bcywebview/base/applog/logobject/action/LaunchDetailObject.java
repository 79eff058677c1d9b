/*
 * Holds a launch source and a rule id, both strings, for a LogObject event. It is built empty and
 * filled through setters, and both values stay null until set.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class LaunchDetailObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getLaunch_source() {
        return launch_source;
    }

    public void setLaunch_source(String launch_source) {
        this.launch_source = launch_source;
    }

    private String launch_source;

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    private String rule_id;
}
