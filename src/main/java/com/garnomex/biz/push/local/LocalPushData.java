/*
 * Models one local notification, parsed by Gson from the push API response and written back to
 * JSON by toString for the alarm intent. Identity covers groupId, showAt, openUrl, text and title.
 * equals and hashCode use exactly these fields, and getLocalId reuses the hash as the alarm
 * request code. isValid allows scheduling only when openUrl and text are both non-empty.
 */
package com.garnomex.biz.push.local;

import android.text.TextUtils;

import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 本地推送
 */
public class LocalPushData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Transient, so Gson neither writes it into toString's JSON nor reads it back; it has to be
     * recomputed from the fields.
     */
    private transient int localId;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("extra_str")
    private String extraStr; // [推送]额外字符串
    @SerializedName("gid")
    private long groupId;    // [推送]GroupID
    @SerializedName("image_type")
    private int imageType;  // [推送]图片（通知栏显示为图片）
    @SerializedName("image_url")
    private String imageUrl;  // [推送]图片（通知栏显示为图片）
    @SerializedName("is_test")
    private boolean test;
    @SerializedName("open_url")
    private String openUrl;
    @SerializedName("show_at")
    private long showAt;   // [推送]通知栏显示开始时间
    @SerializedName("text")
    private String text;  // [推送]文本信息（通知栏显示为文本）

    {
        // Runs before Gson fills the fields, so this value reflects the default field values;
        // getLocalId recomputes it.
        localId = hashCode();
    }

    /**
     * Recomputed from hashCode on each call, so two records that are equal yield the same id and
     * therefore the same PendingIntent request code. A repeat schedule then replaces the alarm
     * rather than adding one.
     */
    public int getLocalId() {
        localId = hashCode();
        return localId;
    }

    public String getExtraStr() {
        return extraStr;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isTest() {
        return test;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public long getShowAt() {
        return showAt;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11830);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return !TextUtils.isEmpty(openUrl) && !TextUtils.isEmpty(text);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11831);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The JSON placed in the alarm intent holds every serialized field, not only those used
        // for identity.
        return BCYGson.get().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 11829);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalPushData data = (LocalPushData) o;
        // extraStr, imageType, imageUrl, test and url are ignored, so records that differ only in
        // these fields are equal.
        return groupId == data.groupId && showAt == data.showAt && Objects.equals(openUrl, data.openUrl) &&
                Objects.equals(text, data.text) && Objects.equals(title, data.title);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11828);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return Objects.hash(groupId, openUrl, showAt, text, title);
    }
}
