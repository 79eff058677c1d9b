/*
 * Holds one entry of a page's link trail: the item shown, its type, the page it came from, its
 * 1-based position and the time spent on it. StayLinkManager appends these entries and merges time
 * into the last one. The list is later serialized as the link_list of a StayPageLinkObject.
 * Equality and hashing use item_id alone.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.garnomex.lib.net.response.RequestIdAware;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Objects;

/**
 * 用于link是的计算如果当前item 和 上一个item一直 则时间累加否者添加一个新的item
 */
public class LinkItem implements RequestIdAware {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 1-based position in the trail, assigned by StayLinkManager when the entry is appended.
     */
    private int link_position;

    private String item_id;

    private String item_type;

    private String source_page;

    private long stay_time;

    /**
     * Marked transient, so serialization that honors the modifier leaves it out of the entry;
     * StayLinkManager copies the first entry's value onto the page object instead.
     */
    private transient String requestID;

    public LinkItem() {
    }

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

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public long getStay_time() {
        return stay_time;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    public int getLink_position() {
        return link_position;
    }

    public void setLink_position(int link_position) {
        this.link_position = link_position;
    }


    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public String getRequestID() {

        return requestID;
    }

    @Override
    public boolean equals(Object obj) {
        // When a redirect is installed in changeQuickRedirect, PatchProxy runs it and its result
        // is returned in place of the code below.
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 144, new Class[]{Object.class}, Boolean.TYPE))
            return (Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 144, new Class[]{Object.class}, Boolean.TYPE);
        if (this == obj) return true;
        if (!(obj instanceof LinkItem)) return false;
        LinkItem linkItem = (LinkItem) obj;
        // Two entries with the same item_id are equal even if their type, position or stay time
        // differ, and two null ids are equal too.
        return Objects.equals(item_id, linkItem.item_id);
    }

    @Override
    public int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 145, new Class[0], Integer.TYPE))
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 145, new Class[0], Integer.TYPE);
        return Objects.hash(item_id);
    }
}
