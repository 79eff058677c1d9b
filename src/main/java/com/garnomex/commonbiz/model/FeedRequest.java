/*
 * Gathers the parameters of one feed request as public fields. Gson writes each field under the
 * snake_case key named in its annotation. Boxed fields such as channelId, circlePos, autoRefresh
 * and adOffset can stay null, and Gson omits null fields by default. The int fields
 * relativeFirstEnter, ignoreAutoFollow, useNewUserRec and needSameItemType are always written and
 * default to 0.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.commonbiz.model.feed.FeedInstantLog;
import com.garnomex.commonbiz.model.feed.HotspotExposure;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class FeedRequest implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("feed_type")
    public String feedType;
    @SerializedName("direction")
    public String direction;
    @SerializedName("refer")
    public String refer;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("scene")
    public String scene;
    @SerializedName("since")
    public String since;
    @SerializedName("size")
    public String size;
    @SerializedName("channel_id")
    public Long channelId;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("grid_type")
    public String gridType;
    @SerializedName("hotspot_exposure")
    public HotspotExposure hotspotExposure;
    /**
     * The values are typed Object, so Gson serializes each one by its runtime type inside a nested
     * JSON object.
     */
    @SerializedName("client_libra_params")
    public Map<String, Object> clientLibraParams;
    @SerializedName("recommend_circle_pos")
    public Integer circlePos;
    @SerializedName("first_enter")
    public Integer firstEnter;
    @SerializedName("auto_refresh")
    public Boolean autoRefresh;
    @SerializedName("ad_offset")
    public Integer adOffset;
    @SerializedName("cover_thumb_type")
    public Integer coverThumbType;
    @SerializedName("preload")
    public Integer preload;
    @SerializedName("refresh_num")
    public Integer refreshNum;
    /**
     * The Java name differs from the wire key: this value is sent as session_key.
     */
    @SerializedName("session_key")
    public String token;

    @SerializedName("relative_first_enter")
    public int relativeFirstEnter;

    @SerializedName("refer_item_id")
    public String referItemId;

    @SerializedName("ignore_auto_follow")
    public int ignoreAutoFollow;

    @SerializedName("uid")
    public String userId;

    @SerializedName("use_new_user_rec")
    public int useNewUserRec;

    @SerializedName("instant_log")
    public FeedInstantLog instantLog;

    @SerializedName("need_same_item_type")
    public int needSameItemType;

}
