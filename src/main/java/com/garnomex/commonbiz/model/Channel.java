/*
 * Describes one feed channel as read from JSON: id, name, type, optional sub-channels, a time
 * window for being new, a URL and attributes. It also holds transient view state that JSON and
 * Java serialization skip. flagNew(long) computes and caches whether the channel is new at a given
 * time, and flagNew() returns that cached answer, so the first must run before the second means
 * anything. copy builds a new Channel from these fields.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable, Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;


    public static final long CHANNEL_ID_DISCOVER = 0;//发现
    public static final long CHANNEL_ID_FOLLOW = 6618768675800316067L;//关注
    public static final long CHANNEL_ID_VIDEO = 6629287743077744899L;//视频
    public static final long CHANNEL_ID_SELECTED = 6664471390822337322L;//精选
    public static final long CHANNEL_ID_OC_SHOW = 7073672970182335519L;//OC秀场
    public static final long CHANNEL_ID_BASE_MODE = 6618800650505421060L;

    public static final int CHANNEL_TYPE_FIXED = 0;
    public static final int CHANNEL_TYPE_FEED = 1;
    public static final int CHANNEL_TYPE_BANGUMI = 2;
    /**
     * 视频
     */
    public static final int CHANNEL_TYPE_VIDEO = 3;

    public static final int CHANNEL_TYPE_DISCUSS = 6;
    /**
     * 精选
     */
    public static final int CHANNEL_TYPE_SELECTED = 7;

    /**
     * 载入web的Tab栏实现
     */
    public static final int CHANNEL_TYPE_WEB = 8;

    @SerializedName("cid")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("sub_channels")
    public List<Channel> subChannels;

    @SerializedName("is_new")
    public boolean isNew;

    @SerializedName("new_start_time")
    public long newStartTime;

    @SerializedName("url")
    public String url;

    @SerializedName("display_hot_spot")
    public boolean displayHotSpot;

    @SerializedName("new_end_time")
    public long newEndTime;

    @SerializedName("attr")
    public ChannelAttr attr;

    /**
     * Transient, so it is never read from JSON. It holds only what the last flagNew(long) call
     * computed, and is false before any call.
     */
    private transient boolean fNew;

    public Channel(long id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Channel copy() {
        // When the proxy reports support, its result is returned and no copy is built here.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19764);
        if (proxy.isSupported) {
            return (Channel) proxy.result;
        }
        Channel channel = new Channel(this.id, this.name, this.type);
        // The sub-channel list is shared by reference, so changes made to it through either
        // channel show in both.
        channel.subChannels = this.subChannels;
        channel.isNew = this.isNew;
        channel.newStartTime = this.newStartTime;
        channel.newEndTime = this.newEndTime;
        channel.fNew = this.fNew;
        channel.url = this.url;
        channel.displayHotSpot = this.displayHotSpot;
        if (this.attr != null) {
            // attr is rebuilt with the same style so the copy owns its own ChannelAttr; a null
            // attr stays null.
            channel.attr = new ChannelAttr(this.attr.style);
        }
        // showSearchBar, searchBarHint, stayEventKey and tabName are not carried over, so the copy
        // keeps its own initial values for them.
        return channel;
    }

    public boolean flagNew(long newTime) {
        // Both ends of the window are inclusive. With newStartTime 100 and newEndTime 200, a time
        // of 200 gives true and 201 gives false. If isNew is false, the result is false at any
        // time.
        this.fNew = this.isNew && newTime >= this.newStartTime && newTime <= this.newEndTime;
        return this.fNew;
    }

    public boolean flagNew() {
        return this.fNew;
    }

    /**
     * This and the three string fields below are transient view settings, set by callers and not
     * part of the JSON.
     */
    private transient boolean showSearchBar = false;

    public boolean isShowSearchBar() {
        return showSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        this.showSearchBar = showSearchBar;
    }

    private transient String searchBarHint = "";

    public String getSearchBarHint() {
        return searchBarHint;
    }

    public void setSearchBarHint(String searchBarHint) {
        this.searchBarHint = searchBarHint;
    }

    private transient String stayEventKey = "";

    public String getStayEventKey() {
        return stayEventKey;
    }

    public void setStayEventKey(String stayEventKey) {
        this.stayEventKey = stayEventKey;
    }

    private transient String tabName = "";

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * String values for a feed layout; nothing in this class reads them.
     */
    public static final String CHANNEL_FEED_DOUBLE_FALL = "double_fall";
    public static final String CHANNEL_FEED_TIMELINE = "timeline";
}
