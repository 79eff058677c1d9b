/*
 * Records the opening of an item detail page. The fields fall into two groups. The five-argument
 * constructor sets page, source page, position, item and author. Event id, action source, set id,
 * rule id, recommend type and group ask id are set through setters.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class GodetailObject implements LogObject {
    private String event_id;
    private String source_page;//来源页（imagex,../post, rcmd）
    private String action_source;//来源（card_zoom_in，header， card_content， caption，like_res，/post 真态度，follow_result，/post 正面第一张，/post 正面第二张）
    private String set_id;//作品Id
    private String rule_id;//此推荐策略
    private String recommend_type;//推荐类型
    private String current_page;
    /**
     * position, item_id, author_id and current_page have no setters, so only the five-argument
     * constructor fills them. With the empty constructor they stay null.
     */
    private String position;
    private String item_id;
    private String author_id;
    /**
     * Write-only here: set by setGroup_ask_id, with no getter.
     */
    private String group_ask_id;

    /**
     * Leaves all eleven fields null. Only the ones with setters can be filled afterwards.
     */
    public GodetailObject() {
    }

    /** The opening of an item's detail: the page, the page it came from, its place there, and the item. */
    public GodetailObject(String current_page, String source_page, String position, String item_id, String author_id) {
        this.current_page = current_page;
        this.source_page = source_page;
        this.position = position;
        this.item_id = item_id;
        this.author_id = author_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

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

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }
}
