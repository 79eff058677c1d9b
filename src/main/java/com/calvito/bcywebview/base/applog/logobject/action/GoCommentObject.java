package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

/**
 * Log object of a "go_comment" event: the author, item id and type of the item whose comments are
 * opened, plus the source page. Every field is null until its setter is called. Written from its
 * callers (the detail screens and the video comment section).
 */
public class GoCommentObject implements LogObject {

    private String author_id;
    private String item_id;
    private String item_type;
    private String source_page;

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }
}
