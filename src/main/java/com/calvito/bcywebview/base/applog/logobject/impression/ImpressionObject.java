/*
 * Collects the fields of an impression log event for one item. The constructor takes current page,
 * source page, item type, item id and author id, and setters add optional context. Three setters
 * derive values instead of storing them as given. A boolean danmaku flag becomes "1" or "0", a
 * ChannelInfo fills channel id and name, and a LogCharts fills three chart fields. Unset fields
 * stay null.
 */
package com.calvito.bcywebview.base.applog.logobject.impression;

import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;
import com.garnomex.lib.base.track.entity.LogCharts;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ImpressionObject implements LogObject {
    private String current_page;

    private String source_page;

    private String item_type;

    private String item_id;

    private String author_id;

    private String hashtag_id;

    private String hashtag_name;

    private String group_ask_id;
    /**
     * impression_type, type and sub_type have setters but no getters, so this class cannot read
     * them back.
     */
    private String impression_type;

    private String type;

    private String comment_picture_status;

    private String sub_type;

    private String recommend_type;

    private String set_id;

    private String comment_id;

    /**
     * Kept as a string rather than a boolean. setShow_danmaku is its only writer, so it stays null
     * until that setter runs.
     */
    private String show_danmaku;

    private String card_type;

    private String channel_id;

    private String channel_name;


    /**
     * These three chart fields have no setters of their own, and only setChartsInfo fills them.
     */
    private String charts_name;
    private String charts_cycle;
    private String charts_type;

    private String gask_author_id;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public void setImpression_type(String impression_type) {
        this.impression_type = impression_type;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    /**
     * The order is current page, source page, item type, item id, author id, all strings. Swapping
     * item type and item id compiles without error.
     */
    public ImpressionObject(String current_page, String source_page, String item_type, String item_id, String author_id) {
        this.current_page = current_page;
        this.source_page = source_page;
        this.item_type = item_type;
        this.item_id = item_id;
        this.author_id = author_id;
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


    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_picture_status() {
        return comment_picture_status;
    }

    public void setComment_picture_status(String comment_picture_status) {
        this.comment_picture_status = comment_picture_status;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    /**
     * Example: passing true stores "1" and passing false stores "0".
     */
    public void setShow_danmaku(boolean show_danmaku) {
        this.show_danmaku = show_danmaku ? "1" : "0";
    }

    /**
     * A null ChannelInfo is ignored and keeps any channel id and name set earlier.
     */
    public void setChannelInfo(ChannelInfo channelInfo) {
        if (null != channelInfo) {
            this.channel_id = channelInfo.id;
            this.channel_name = channelInfo.name;
        }
    }

    /**
     * Calls PatchProxy.proxy with the argument, this instance, the static changeQuickRedirect and
     * the index 36. If the result reports isSupported, the method returns before touching any
     * field.
     */
    public void setChartsInfo(LogCharts chartsInfo) {
        if (PatchProxy.proxy(new Object[]{chartsInfo}, this, changeQuickRedirect, false, 36).isSupported) {
            return;
        }
        // A null LogCharts leaves all three chart fields as they were. Otherwise name, cycle and
        // type are taken from its getters in one pass.
        if (null != chartsInfo) {
            this.charts_name = chartsInfo.getChartsName();
            this.charts_cycle = chartsInfo.getChartsCycle();
            this.charts_type = chartsInfo.getChartsType();
        }
    }
    /**
     * Writes gask_author_id, which is a separate field from author_id.
     */
    public void setGask_author_id(String gask_author_id) {
        this.gask_author_id = gask_author_id;
    }
    /**
     * Nothing in this class assigns this field. setChartsInfo reads it on every call and hands it
     * to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
