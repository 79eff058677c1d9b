/*
 * Holds a report action: the page, item type, item id, author id, and the report type and reason.
 * It has only the default constructor, so every field starts null and is filled through setters.
 * Nothing here checks that type or reason are set.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class DenounceActionObject implements LogObject {
    private String source_page; //来源页面
    private String item_type;//类型（作品，POST，圈子）
    private String item_id;
    private String author_id;
    /**
     * denounce_type and denounce_reason are independent strings, so a reason can be set without a
     * type and the other way round.
     */
    private String denounce_type;
    private String denounce_reason;

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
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

    public String getDenounce_type() {
        return denounce_type;
    }

    public void setDenounce_type(String denounce_type) {
        this.denounce_type = denounce_type;
    }

    public String getDenounce_reason() {
        return denounce_reason;
    }

    public void setDenounce_reason(String denounce_reason) {
        this.denounce_reason = denounce_reason;
    }
}
