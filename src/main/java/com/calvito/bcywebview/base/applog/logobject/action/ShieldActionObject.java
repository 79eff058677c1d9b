/*
 * Records a shield action on an item with the page, item type, item id and author id. Fields come
 * either from the four-argument constructor or from setters after the empty one.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class ShieldActionObject implements LogObject {
    private String current_page; //来源页面
    private String item_type;//类型（作品，POST，圈子）
    private String item_id;
    private String author_id;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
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

    /**
     * The argument order matches the field order: page, type, id, author.
     */
    public ShieldActionObject(String current_page, String item_type, String item_id, String author_id) {
        this.current_page = current_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
    }

    /**
     * Leaves all four fields null, for filling through setters.
     */
    public ShieldActionObject() {
    }
}
