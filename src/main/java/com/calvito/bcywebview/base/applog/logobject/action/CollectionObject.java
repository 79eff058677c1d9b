/*
 * Records a collect action on an item with its id, type, author, source page and current page. All
 * five are set by the only constructor and can be replaced through setters.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class CollectionObject implements LogObject {
    public CollectionObject(String item_id, String item_type, String author_id, String source_page, String current_page) {
        this.item_id = item_id;
        this.item_type = item_type;
        this.author_id = author_id;
        this.source_page = source_page;
        this.current_page = current_page;
    }

    private String item_id;//收藏内容的ID字段
    private String item_type;//	收藏类型post/work
    private String author_id;//	作者id
    private String source_page; //来源页面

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

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    /**
     * Declared after the accessors but filled by the constructor like the others. It is the fifth
     * constructor argument, after source_page.
     */
    private String current_page;//当前页

}
