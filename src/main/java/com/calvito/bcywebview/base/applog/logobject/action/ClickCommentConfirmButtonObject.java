/*
 * Records the confirm click on a comment. The constructor takes the source page, item type, item
 * id and author id, and the emoji list is added afterwards through its setter.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

import java.util.List;

public class ClickCommentConfirmButtonObject implements LogObject {
    private String source_page; //来源页面
    private String item_type;//类型（作品，POST，圈子，圈子回复）
    private String item_id;//id
    private String author_id;//作者id

    /**
     * Null until setEmoji_list is called. The setter keeps the caller's list, so later changes to
     * that list show here.
     */
    private List<String> emoji_list;//表情内容

    public String getSource_page() {
        return source_page;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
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

    public List<String> getEmoji_list() {
        return emoji_list;
    }

    public void setEmoji_list(List<String> emoji_list) {
        this.emoji_list = emoji_list;
    }

    /**
     * There is no no-argument constructor, so every instance starts with these four values, any of
     * which may be null.
     */
    public ClickCommentConfirmButtonObject( String source_page,  String item_type,  String item_id,  String author_id) {
        this.source_page = source_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
    }
}
