/*
 * Holds the fields of a log event for entering a hashtag page. One constructor fills only the
 * source page, and the other also fills the tag and the item it was opened from. Setters add the
 * type and group id afterwards, and any field nobody sets stays null.
 */
package com.calvito.bcywebview.base.applog.logobject.enter;

import com.garnomex.lib.base.track.LogObject;

public class EnterHashTag implements LogObject {


    private String source_page;
    private String action_source;
    private String hashtag_name;
    private String hashtag_id;
    private String item_id;
    private String item_type;
    private String hashtag_type;
    private String group_ask_id;

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    public EnterHashTag(String source_page) {
        this.source_page = source_page;
    }


    /** Entering a circle page: the circle's name and id, and the work (id and type) and page it was opened from. */
    public EnterHashTag(String hashtag_name, String hashtag_id, String item_id, String item_type, String source_page) {
        this.hashtag_name = hashtag_name;
        this.hashtag_id = hashtag_id;
        this.item_id = item_id;
        this.item_type = item_type;
        this.source_page = source_page;
    }

    /**
     * Writes hashtag_type, since the class has no plain type field.
     */
    public void setType(String hashtag_type) {
        this.hashtag_type = hashtag_type;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }
}
