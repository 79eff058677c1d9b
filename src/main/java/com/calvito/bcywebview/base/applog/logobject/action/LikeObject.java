package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class LikeObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String action_source;
    private String source_page;
    private String current_page;
    private String position;
    private String item_type;
    private String item_id;
    private String author_id;

    public LikeObject() {
    }

    /** The like of an item: the page it was opened from, the page and place of the like, and the item. */
    public LikeObject(String source_page, String current_page, String position, String item_type, String item_id,
            String author_id) {
        this.source_page = source_page;
        this.current_page = current_page;
        this.position = position;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
    }

    /**
     * Write-only: there is no getter, and action_source stays null until set.
     */
    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }
}
