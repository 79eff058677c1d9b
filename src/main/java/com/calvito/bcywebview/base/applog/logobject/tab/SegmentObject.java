/*
 * Log payload holding the current page and, once set, the channel shown on it. Gson writes the
 * fields under the snake_case keys named by SerializedName.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import com.garnomex.commonbiz.model.Channel;
import com.garnomex.lib.base.track.LogObject;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class SegmentObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("current_page")
    public String page;

    public SegmentObject(String str) {
        this.page = str;
    }

    /**
     * The copy takes over page, channel id and channel name, so later setChannelInfo calls on one
     * instance leave the other unchanged.
     */
    public SegmentObject(SegmentObject segmentObject) {
        this.page = segmentObject.page;
        this.channelId = segmentObject.channelId;
        this.channelName = segmentObject.channelName;
    }

    /**
     * The numeric channel id is stored as text, so id 7 becomes "7". A null channel throws, unless
     * the PatchProxy hook handles the call first.
     */
    public void setChannelInfo(Channel channel) {
        if (PatchProxy.proxy(new Object[]{channel}, this, changeQuickRedirect, false, 41).isSupported) {
            return;
        }
        this.channelId = String.valueOf(channel.id);
        this.channelName = channel.name;
    }
}
