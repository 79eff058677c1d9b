/*
 * Payload of the stay_page_link event: the summary fields that StayLinkManager fills from its item
 * list, plus the page name and channel. itemList is the working buffer of LinkItem entries and is
 * transient, while link_list carries the serialized copy of those entries.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class StayPageLinkObject implements LogObject {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set from the request id of the first buffered entry when the trail is sent.
     */
    private String request_id	;

    private String item_id_first;
    /**
     * 所有链接的停留时间之和
     */
    private long stay_time_all;
    /**
     * 链接的个数
     */
    private int link_cnt;
    /**
     * 链接列表
     */
    private String link_list;
    /**
     * 该页面的标示
     */
    private String current_page	;

    private String channel_id;

    private String channel_name;

    /**
     * Created once and returned live by getItemList, so StayLinkManager adds to and clears this
     * very list.
     */
    private transient List<LinkItem> itemList = new ArrayList<>();

    public List<LinkItem> getItemList() {
        return itemList;
    }

    public StayPageLinkObject() {
    }

    public String getItem_id_first() {
        return item_id_first;
    }

    public void setItem_id_first(String item_id_first) {
        this.item_id_first = item_id_first;
    }

    public void setStay_time_all(long stay_time_all) {
        this.stay_time_all = stay_time_all;
    }

    public void setLink_cnt(int link_cnt) {
        this.link_cnt = link_cnt;
    }

    public void setLink_list(String link_list) {
        this.link_list = link_list;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        // A null channel leaves channel_id and channel_name as they were.
        if (channelInfo != null) {
            this.channel_id = channelInfo.id;
            this.channel_name = channelInfo.name;
        }

    }

    public void setRequestID(String request_id) {
        this.request_id = request_id;
    }
}
