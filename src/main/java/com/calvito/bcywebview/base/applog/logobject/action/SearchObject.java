package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Its only field is bottom_tab, which stays null until setBottom_tab is called.
 */
public class SearchObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getBottom_tab() {
        return bottom_tab;
    }

    public void setBottom_tab(String bottom_tab) {
        this.bottom_tab = bottom_tab;
    }

    private String  bottom_tab;

    /** The page the search was opened from, where no bottom tab names it (user pages, a hashtag page). */
    private String page_type;

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }


}
