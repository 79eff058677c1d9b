/*
 * A LogObject for time spent on a page or item. It holds page, item, author and stay-time fields
 * plus optional context: recommendation type, danmaku flag, group ask and comment ids, event id,
 * hashtag, channel, chart, rule, set and action source. Two constructors fill the core page, item,
 * author and stay-time values; the seven-argument one delegates to the six-argument one and then
 * adds action_source. Hashtag fields can be set one by one or copied together from a HashTagInfo,
 * while channel fields come only from a ChannelInfo. setHashTagInfo first offers the call to
 * PatchProxy and skips its own work when the proxy takes it.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.calvito.bcywebview.base.applog.logobject.HashTagInfo;
import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StayTimeObject implements LogObject {

    /**
     * Static hook passed to PatchProxy.proxy in setHashTagInfo; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String current_page;
    private String source_page;
    private String item_type;
    private String item_id;
    private String author_id;
    private String recommend_type;
    /**
     * setShow_danmaku stores this as the string "1" or "0", not as a boolean. It stays null until
     * that setter runs, and it has no getter.
     */
    private String show_danmaku;
    private String group_ask_id;
    private String comment_id;
    private long stay_time;
    private String event_id;
    private String hashtag_id;
    private String hashtag_name;
    /**
     * Hashtag type, accessed through getHashTagType and setHashTagType rather than through
     * accessors named after the field.
     */
    private String type;
    /**
     * channel_id and channel_name have no getters or setters; only setChannelInfo writes them.
     */
    private String channel_id;
    private String channel_name;
    private String charts_cycle;
    private String charts_type;
    private String rule_id;
    private String set_id;
    /**
     * Only the seven-argument constructor sets this value; it has no setter or getter.
     */
    private String action_source;

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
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

    public long getStay_time() {
        return stay_time;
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

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }

    public String getHashTagType() {
        return type;
    }

    public void setHashTagType(String type) {
        this.type = type;
    }

    public void setHashTagInfo(HashTagInfo h) {
        // When the proxy reports isSupported, the method returns at once and none of the three
        // hashtag fields change.
        if (PatchProxy.proxy(new Object[]{h}, this, changeQuickRedirect, false, 40).isSupported) {
            return;
        }
        // A null HashTagInfo leaves the current hashtag fields as they are. Otherwise id, name and
        // type are copied through the setters, overwriting any earlier values.
        if (null != h) {
            setHashtag_id(h.id);
            setHashtag_name(h.name);
            setHashTagType(h.type);
        }
    }

    /**
     * Parameters list current_page before source_page, although the body assigns source_page
     * first. Callers must pass the current page first, and every field not listed here stays null.
     */
    public StayTimeObject(String current_page, String source_page, String item_type, String item_id, String author_id, long stay_time) {
        this.source_page = source_page;
        this.current_page = current_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
        this.stay_time = stay_time;
    }

    /**
     * Delegates to the six-argument constructor, then sets action_source, which is the third
     * argument here, between source_page and item_type. For example, ("detail", "home", "click",
     * "note", "42", "7", 3000) gives current_page detail, source_page home, action_source click,
     * item_type note, item_id 42, author_id 7 and stay_time 3000.
     */
    public StayTimeObject(String current_page, String source_page, String action_source, String item_type, String item_id, String author_id, long stay_time) {
        this(current_page, source_page, item_type, item_id, author_id, stay_time);
        this.action_source = action_source;
    }

    /**
     * true becomes "1" and false becomes "0"; this method cannot reset the field to null.
     */
    public void setShow_danmaku(boolean rs) {
        show_danmaku = rs ? "1" : "0";
    }

    /**
     * Same rule as in StayHashTagObject: a null argument keeps the existing channel values, and a
     * non-null one overwrites both id and name.
     */
    public void setChannelInfo(ChannelInfo channelInfo) {
        if (null != channelInfo) {
            this.channel_id = channelInfo.id;
            this.channel_name = channelInfo.name;
        }
    }

    public String getCharts_type() {
        return charts_type;
    }

    public void setCharts_type(String charts_type) {
        this.charts_type = charts_type;
    }

    public String getCharts_cycle() {
        return charts_cycle;
    }

    public void setCharts_cycle(String charts_cycle) {
        this.charts_cycle = charts_cycle;
    }
}
