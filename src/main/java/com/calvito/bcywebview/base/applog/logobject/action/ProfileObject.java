package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

/**
 * Profile-page entry event: whose page it is ("self" or "other") and the page it was opened from.
 */
public class ProfileObject implements LogObject {
    private String profile_type;
    private String source_page;

    public ProfileObject(String profile_type) {
        this.profile_type = profile_type;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }
}
