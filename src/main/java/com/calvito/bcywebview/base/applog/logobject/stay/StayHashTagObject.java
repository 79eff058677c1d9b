/*
 * A LogObject describing time spent on a hashtag view: hashtag id, name and type, stay time, item
 * id and type, plus context such as source page, action source, channel, group ask id and chart
 * fields. The six-argument constructor fills the hashtag, stay and item fields, and setters fill
 * the rest. The channel pair is taken together from a ChannelInfo. channel_id, channel_name,
 * item_type and item_id have no getter or setter, so only the constructor or setChannelInfo can
 * write them.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;

public class StayHashTagObject implements LogObject {

    private String hashtag_id;
    private String hashtag_name;
    private String type;
    private String source_page;
    /**
     * A long whose unit this class does not fix; the value passed by the caller is stored as
     * given, and it stays 0 with the empty constructor.
     */
    private long stay_time;
    private String action_source;
    private String channel_id;
    private String channel_name;
    private String item_type;
    private String item_id;
    private String group_ask_id;
    private String charts_type;
    private String charts_cycle;

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    /**
     * Arguments run hashtag id, name, type, stay time, then item id before item type, the reverse
     * of the field declaration order. Swapping the two item Strings still compiles.
     */
    public StayHashTagObject(String hashtag_id, String hashtag_name, String type, long stay_time, String item_id, String item_type) {
        this.hashtag_id = hashtag_id;
        this.hashtag_name = hashtag_name;
        this.type = type;
        this.stay_time = stay_time;
        this.item_id = item_id;
        this.item_type = item_type;
    }

    /**
     * Leaves all strings null and stay_time at 0.
     */
    public StayHashTagObject() {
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

    public long getStay_time() {
        return stay_time;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * A null ChannelInfo leaves any earlier channel_id and channel_name untouched. Otherwise both
     * are overwritten from its id and name, even when those are null.
     */
    public void setChannelInfo(ChannelInfo i) {
        if (null != i) {
            this.channel_id = i.id;
            this.channel_name = i.name;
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
