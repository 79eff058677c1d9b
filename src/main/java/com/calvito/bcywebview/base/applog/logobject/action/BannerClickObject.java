/*
 * Records a banner or tag click. Fields are filled through setters, and each is named for JSON
 * with Gson's SerializedName. getTrackInfo builds an org.json JSONObject from the same keys by
 * hand. It first asks PatchProxy whether a replacement applies and returns that result if so.
 * Track info reflects only what was set before the call.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.ITrackInfo;
import com.garnomex.lib.base.track.LogObject;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerClickObject implements ITrackInfo, LogObject {
    /**
     * Passed to PatchProxy.proxy in getTrackInfo, so the proxy can decide whether a replacement
     * for that method applies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("event_id") private String event_id;
    @SerializedName("url")
    private String url;
    @SerializedName("item_id")
    private String item_id;
    @SerializedName("author_id")
    private String author_id;
    /**
     * Read and written through getBanner_position and setBanner_position rather than accessors
     * named after the field. It goes out under the key "position".
     */
    @SerializedName("position") private String position;
    /**
     * Has a setter but no getter, so getTrackInfo is the only reader.
     */
    @SerializedName("current_page") private String current_page;
    @SerializedName("animation_id")
    private String animation_id;

    /**
     * The Java name differs from its key. It goes out as banner_impression_type both through
     * SerializedName and in getTrackInfo.
     */
    @SerializedName("banner_impression_type")
    private String bannerImpressionType;
    /**
     * 作品标签点击后增加字段hashtag_id(标签id)/hashtag_name(标签名)/hashtag_type(标签类型：插画、COS、同人)
     */
    @SerializedName("group_ask_id")
    private String group_ask_id;
    @SerializedName("hashtag_id")
    private String hashtag_id;
    @SerializedName("hashtag_name")
    private String hashtag_name;
    @SerializedName("hashtag_type")
    private String hashtag_type;

    public String getAnimation_id() {
        return animation_id;
    }

    public void setAnimation_id(String animation_id) {
        this.animation_id = animation_id;
    }

    public String getHashtag_type() {
        return hashtag_type;
    }

    public void setHashtag_type(String hashtag_type) {
        this.hashtag_type = hashtag_type;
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

    public String getGroup_ask_id() {
        return group_ask_id;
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

    public String getBannerImpressionType() {
        return bannerImpressionType;
    }

    public void setBannerImpressionType(String bannerImpressionType) {
        this.bannerImpressionType = bannerImpressionType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getAuthor_id() {
        return this.author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getBanner_position() {
        return position;
    }

    public void setBanner_position(String pos) {
        this.position = pos;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    @Override
    public JSONObject getTrackInfo() {
        // Calls the proxy with no arguments. When result.isSupported is true, the proxy's result
        // is returned as is and none of the fields below are read.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // A new object is built on each call, so setter calls made after one call show up in the
        // next.
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out rather than written as JSON null.
            jsonObject.put("event_id", this.event_id);
            jsonObject.put("url", this.url);
            jsonObject.put("item_id", this.item_id);
            jsonObject.put("author_id", this.author_id);

            jsonObject.put("group_ask_id", this.group_ask_id);
            jsonObject.put("position", this.position);
            jsonObject.put("current_page", this.current_page);
            jsonObject.put("hashtag_id", hashtag_id);
            jsonObject.put("hashtag_type", hashtag_type);
            jsonObject.put("hashtag_name", hashtag_name);
            jsonObject.put("animation_id", animation_id);
            jsonObject.put("banner_impression_type", bannerImpressionType);
        } catch (JSONException e) {
        }
        // If a put throws JSONException, the keys added before it are kept and this partial object
        // is returned.
        return jsonObject;
    }
}
