/*
 * Collects the text, image and link fields of one share card through chainable setters, then
 * returns them through getters that turn null into an empty string. Because of that, the share
 * builders can test fields with TextUtils.isEmpty and pass them to string formatting without null
 * checks. Only setUrl changes its input, running it through ShareUrlHelper.appendUid before
 * storing it. The getters and setUrl consult PatchProxy first and return a patched result when one
 * is supported; the other setters store their argument directly.
 */
package com.calvito.bcywebview.biz.share.content.params;

import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareContentBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every field starts null and stays null until its setter runs; an unset field reads back as
     * an empty string through its getter.
     */
    private String avatar;
    private String comment;
    private String image;
    private String summary;
    private String title;
    private String url;
    private String userName;

    /**
     * Only null is replaced; an empty or non-empty string passes through unchanged.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public ShareContentBuilder setTitle(String str) {
        this.title = str;
        return this;
    }

    public ShareContentBuilder setSummary(String str) {
        this.summary = str;
        return this;
    }

    public ShareContentBuilder setComment(String str) {
        this.comment = str;
        return this;
    }

    public ShareContentBuilder setUserName(String str) {
        this.userName = str;
        return this;
    }

    public ShareContentBuilder setAvatar(String str) {
        this.avatar = str;
        return this;
    }

    public ShareContentBuilder setImage(String str) {
        this.image = str;
        return this;
    }

    /**
     * The stored URL is the output of appendUid, so getUrl returns the transformed value rather
     * than the raw argument. A second call replaces the stored value with appendUid applied to the
     * new input only.
     */
    public ShareContentBuilder setUrl(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2022);
        if (proxyResult.isSupported) {
            return (ShareContentBuilder) proxyResult.result;
        }
        this.url = ShareUrlHelper.appendUid(str);
        return this;
    }

    /**
     * Each getter returns the patched value when PatchProxy supports the call; otherwise it
     * returns its field with null mapped to the empty string.
     */
    public String getTitle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2021);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.title);
    }

    public String getSummary() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2025);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.summary);
    }

    public String getComment() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2024);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.comment);
    }

    public String getUserName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2026);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.userName);
    }

    public String getAvatar() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2020);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.avatar);
    }

    public String getImage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2027);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.image);
    }

    public String getUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2023);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return nullToEmpty(this.url);
    }
}
