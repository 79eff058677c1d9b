/*
 * A plain log record for one stay-time event, implementing LogObject with a question id, stay
 * time, item, author and source page, each set and read through its own accessor.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.garnomex.lib.base.track.LogObject;

public class GaskStayTimeObject implements LogObject {
    private String gask_ask_id;
    /**
     * Kept exactly as given, with no unit or range check, so zero or negative values pass through
     * unchanged.
     */
    private long stay_time;
    private String item_id;
    private String author_id;
    private String source_page;

    /**
     * The accessors keep the snake_case field names in their own names.
     */
    public String getGask_ask_id() {
        return gask_ask_id;
    }

    public void setGask_ask_id(String gask_ask_id) {
        this.gask_ask_id = gask_ask_id;
    }

    public long getStay_time() {
        return stay_time;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }
}
