package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class LikeObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String action_source;

    /**
     * Write-only: there is no getter, and action_source stays null until set.
     */
    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }
}
