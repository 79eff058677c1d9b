/*
 * Collects the fields of a follow log event. A caller either starts from the empty constructor or
 * passes the five core values, then adds optional context through setters. That context covers
 * hashtag, set, group, position, recommend channel, charts name and type, and action source.
 * Channel id and name arrive together from a ChannelInfo. Any field left unset stays null.
 */
package com.calvito.bcywebview.base.applog.logobject.follow;

import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class FollowObject implements LogObject {

    private String current_page;

    private String source_page;

    private String item_id;

    private String author_id;

    private String follow_type;

    private String hashtag_name;

    private String set_id;

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    private String hashtag_id;

    private String group_ask_id;

    private String item_type;

    private String follow_position;

    /**
     * channel_id and channel_name have no setters of their own, and only setChannelInfo writes
     * them.
     */
    private String channel_id;

    private String channel_name;

    private String recommend_channel;

    private String charts_name;
    private String action_source;
    /**
     * Because of the annotation, Gson writes this field under the key charts_type, in line with
     * the snake_case names of the other fields. Renaming the Java field keeps the key unchanged,
     * while removing the annotation would change it.
     */
    @SerializedName("charts_type")
    private String chartsType;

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

    /**
     * The argument order is current page, source page, item id, author id, follow type. All five
     * are strings, so two swapped arguments still compile. ImpressionObject takes item type before
     * item id, which differs from this order.
     */
    public FollowObject(String current_page, String source_page, String item_id, String author_id, String follow_type) {
        this.current_page = current_page;
        this.source_page = source_page;
        this.item_id = item_id;
        this.author_id = author_id;
        this.follow_type = follow_type;
    }

    /**
     * Leaves every field null, and callers then set only what their event needs.
     */
    public FollowObject() {

    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getFollow_type() {
        return follow_type;
    }

    public void setFollow_type(String follow_type) {
        this.follow_type = follow_type;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getFollow_position() {
        return follow_position;
    }

    public void setFollow_position(String follow_position) {
        this.follow_position = follow_position;
    }

    /**
     * Copies id and name from the ChannelInfo. A null argument is ignored and keeps any channel
     * values set earlier rather than clearing them.
     */
    public void setChannelInfo(ChannelInfo channelInfo) {
        if (null != channelInfo) {
            this.channel_id = channelInfo.id;
            this.channel_name = channelInfo.name;
        }
    }

    public String getRecommend_channel() {
        return recommend_channel;
    }

    public void setRecommend_channel(String recommend_channel) {
        this.recommend_channel = recommend_channel;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }
    public void setCharts_name(String charts_name) {
        this.charts_name = charts_name;
    }

    public String getCharts_name() {
        return charts_name;
    }

    public String getChartsType() {
        return chartsType;
    }

    public void setChartsType(String chartsType) {
        this.chartsType = chartsType;
    }
}
