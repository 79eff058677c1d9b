/*
 * Records, as a LogObject, a group ask detail visit: the group ask id, item id, author id and
 * source page. There is no argument constructor, so callers fill each field by setter, and any
 * field left unset stays null.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class GoGaskDetail implements LogObject{

    /**
     * Ids are held as strings, so callers with numeric ids convert them first.
     */
    private String group_ask_id;
    private String item_id;
    private String author_id;
    private String source_page;

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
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
