/*
 * Holds one push message, filled either by Gson from a JSON payload through the SerializedName
 * keys or by the JSONObject constructor, then read through plain getters and setters. getTitle
 * falls back to the app name when no title is set. getExtra turns the raw extra_str text into a
 * MessageExtra on first use and caches it. The two fill paths use different defaults, so which one
 * built an instance decides what filter and pass_through hold when the payload omits them.
 */
package com.garnomex.biz.push.message;

import android.text.TextUtils;

import com.garnomex.biz.base.R;
import com.garnomex.biz.push.message.render.PushStyleInfo;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageObject implements Serializable {

    private static final String TAG = "MessageObject";
    /**
     * Hook checked at the top of getTitle and getExtra; when PatchProxy reports isSupported, its
     * result is returned and the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The open_url payload value is stored as code; MessageShowHandler trims it before putting it
     * into the click intent.
     */
    @SerializedName("open_url")
    private String code;
    @SerializedName("text")
    private String text;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("image_type")
    private int image_type;
    @SerializedName("id")
    private int id;
    @SerializedName("alert_type")
    private int alertType;
    @SerializedName("filter")
    private int filter;
    @SerializedName("pass_through")
    private int pass_through;

    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    private String callback;

    @SerializedName("is_ping")
    private int isPing;

    @SerializedName("extra_str")
    private String extraString;

    /**
     * Parsed form of extraString, built lazily by getExtra. Being transient, it is left out of
     * Java serialization and skipped by Gson by default, so only extraString travels with the
     * object.
     */
    private transient MessageExtra extra;
    @SerializedName("use_led")
    private boolean useLed;

    public int getIsPing() {
        return isPing;
    }

    public void setIsPing(int isPing) {
        this.isPing = isPing;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public MessageObject() {
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getPass_through() {
        return pass_through;
    }

    public void setPass_through(int pass_through) {
        this.pass_through = pass_through;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored title unless it is null or empty, in which case the app name string
     * resource is returned, so a payload with an empty "title" still yields the app name.
     */
    public String getTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11853);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return App.context().getString(R.string.bcy_app_name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getImage_type() {
        return image_type;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    /**
     * Parses extraString with Gson on the first call and keeps the result in extra. A parse
     * exception is logged and leaves extra null, as does a null result, so each later call parses
     * again and may still return null; callers must null-check.
     */
    public MessageExtra getExtra() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11854);
        if (result.isSupported) {
            return (MessageExtra) result.result;
        }
        if (extra == null) {
            try {
                extra = BCYGson.get().fromJson(extraString, MessageExtra.class);
            } catch (Exception e) {
                Logger.e(TAG, "extra parse error: " + e.getMessage());
            }
        }
        return extra;
    }

    public boolean isUseLed() {
        return useLed;
    }

    public void setUseLed(boolean useLed) {
        this.useLed = useLed;
    }


    /**
     * 额外的添加配置
     * notification_style:设置快捷推送模版
     */
    public static class MessageExtra {
        /**
         * Maps the notification_style object inside extra_str to a PushStyleInfo.
         */
        @SerializedName("notification_style")
        private PushStyleInfo notificationStyle;


        public PushStyleInfo getNotificationStyle() {
            return notificationStyle;
        }

        public void setNotificationStyle(PushStyleInfo notificationStyle) {
            this.notificationStyle = notificationStyle;
        }
    }

    /**
     * A null json leaves Java defaults: strings null, ints 0, useLed false. Missing keys become ""
     * through optString, where Gson would leave null. useLed and callback are never read here.
     */
    public MessageObject(JSONObject json) {
        if (json == null) {
            return;
        }
        this.setCode(json.optString("open_url"));
        setText(json.optString("text"));
        setTitle(json.optString("title"));
        setImage_url(json.optString("image_url"));
        setImage_type(json.optInt("image_type", 0));
        setId(json.optInt("id", 0));
        setAlertType(json.optInt("alert_type", 0));
        // filter and pass_through default to 1 here, while a Gson-built object with the same key
        // missing keeps 0; e.g. {"id":3} gives filter 1 on this path and 0 through Gson.
        setFilter(json.optInt("filter", 1));

        setPass_through(json.optInt("pass_through", 1));
        setIsPing(json.optInt("is_ping", 0));
        // Only the raw string is stored; getExtra parses it on demand.
        setExtraString(json.optString("extra_str"));
    }
}
