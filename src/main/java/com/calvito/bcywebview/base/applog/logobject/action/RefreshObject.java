package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

/**
 * The page refreshed by a pull, logged with the refresh event.
 */
public class RefreshObject implements LogObject {
    private String current_page;

    public RefreshObject(String currentPage) {
        this.current_page = currentPage;
    }

    public String getCurrent_page() {
        return current_page;
    }
}
