/*
 * Models each supported third-party sign-in platform as a fixed, serializable value and maps it to
 * a handler. Four static constants hold each platform's key name, numeric id, platform string,
 * label and icon. getAuthPlatform turns a key string into a constant, and getAuthorizable builds a
 * new handler bound to the given activity. Equality and hashing use only the key name, so any
 * instance with a matching name selects the same branch, including a deserialized copy read back
 * from an intent.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.app.Activity;

import com.garnomex.commonbiz.auth.R;
import com.garnomex.commonbiz.auth.thirdplatform.douyin.DouyinAuth;
import com.garnomex.commonbiz.auth.thirdplatform.qq.QqAuth;
import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboAuthHandler;
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth;
import com.garnomex.lib.base.App;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public final class AuthPlatform implements Serializable {

    /**
     * Builds a fresh handler on each call and returns null when no constant matches. For example,
     * a deserialized copy named "weibo" equals PLAT_WEIBO and gets a WeiboAuthHandler.
     */
    public static Authorizable getAuthorizable(Activity activity, AuthPlatform platform) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, platform}, null,
                changeQuickRedirect, true, 17380);
        if (result.isSupported) {
            return (Authorizable) result.result;
        }
        Authorizable authorizable = null;
        if (PLAT_QQ.equals(platform)) {
            authorizable = new QqAuth(activity);
        } else if (PLAT_WEIBO.equals(platform)) {
            authorizable = new WeiboAuthHandler(activity);
        } else if (PLAT_WECHAT.equals(platform)) {
            authorizable = new WechatAuth(activity);
        } else if (PLAT_DOUYIN.equals(platform)) {
            authorizable = new DouyinAuth(activity);
        }
        return authorizable;
    }

    private static final String KEY_QQ = "qq";
    private static final String KEY_WEIBO = "weibo";
    private static final String KEY_WECHAT = "wechat";
    private static final String KEY_DOUYIN = "douyin";


    /**
     * Mutable state on shared constants: setting it on PLAT_QQ changes it for every holder of that
     * constant in the process. equals ignores it.
     */
    private boolean skipBindMobile;
    private int platformId;
    private String platform;
    private String name;
    private int imageRes;
    private String text;

    /**
     * The labels are resolved through App.context() when this class initializes, so App must
     * already have a context at that point. Each label string is captured once.
     */
    public static final AuthPlatform PLAT_QQ = new AuthPlatform(
            KEY_QQ,
            594, "qzone_sns",
            App.context().getString(R.string.qq_login),
            R.drawable.login_qq_icon);
    public static final AuthPlatform PLAT_WEIBO = new AuthPlatform(
            KEY_WEIBO,
            343, "sina_weibo",
            App.context().getString(R.string.weibo_login),
            R.drawable.login_weibo_icon);
    public static final AuthPlatform PLAT_WECHAT = new AuthPlatform(
            KEY_WECHAT,
            374, "weixin",
            App.context().getString(R.string.weixin_login),
            R.drawable.login_wechat_icon);
    public static final AuthPlatform PLAT_DOUYIN = new AuthPlatform(
            KEY_DOUYIN,
            4052, "aweme_v2",
            App.context().getString(R.string.douyin_login),
            R.drawable.login_douyin_icon);


    /**
     * Exact, case-sensitive match on the key. For example, "qq" returns PLAT_QQ, while "QQ", null
     * or any other string returns null.
     */
    public static AuthPlatform getAuthPlatform(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect,
                true, 17382);
        if (result.isSupported) {
            return (AuthPlatform) result.result;
        }
        if (KEY_QQ.equals(name)) {
            return PLAT_QQ;
        } else if (KEY_WEIBO.equals(name)) {
            return PLAT_WEIBO;
        } else if (KEY_WECHAT.equals(name)) {
            return PLAT_WECHAT;
        } else if (KEY_DOUYIN.equals(name)) {
            return PLAT_DOUYIN;
        }
        return null;
    }

    /**
     * Private, so the only instances are these four constants and copies made by deserialization.
     * Note the argument order: name first, then id, platform string, label text and icon.
     */
    private AuthPlatform(String name, int platformId, String platform, String text, int imageRes) {
        this.platformId = platformId;
        this.platform = platform;
        this.name = name;
        this.imageRes = imageRes;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSkipBindMobile() {
        return skipBindMobile;
    }

    public void setSkipBindMobile(boolean skipBindMobile) {
        this.skipBindMobile = skipBindMobile;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect,
                false, 17381);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any non-AuthPlatform object, including null, is unequal.
        if (!(obj instanceof AuthPlatform)) {
            return false;
        }
        return StringUtils.equal(name, ((AuthPlatform) obj).name);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
