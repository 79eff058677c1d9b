/*
 * Records a dislike on an item with the current and source pages, item type, item id and author
 * id. The constructor fills all five, and setters can change them.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class DisLikeObject implements LogObject {
    private String current_page;
    private String source_page;
    private String item_type;//类型（作品，POST，圈子）
    private String item_id;
    private String author_id;

    public String getSource_page() {
        return source_page;
    }

    /**
     * The argument, named current_page, is stored in source_page. current_page changes only
     * through setCurrent_page or the constructor.
     */
    public void setSource_page(String current_page) {
        this.source_page = current_page;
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

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    /**
     * The order is current page first, then source page. Both are String, so swapping them
     * compiles and is stored without complaint.
     */
    public DisLikeObject( String current_page, String source_page, String item_type,  String item_id, String author_id) {
        this.current_page = current_page;
        this.source_page = source_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
    }
}
