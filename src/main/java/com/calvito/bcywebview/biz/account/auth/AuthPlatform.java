/*
 * Defines the three supported sign-in platforms as fixed instances, each holding a key name, a
 * numeric id, a platform string, a label and an icon. getAuthPlatform maps a key name to its
 * instance, and getAuthorizable maps an instance to a new authorizer for it; both return null for
 * anything else. Equality and hash use only the name, so copies rebuilt from serialization, such
 * as those passed in intents, still match these constants.
 */
package com.calvito.bcywebview.biz.account.auth;

import android.app.Activity;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvito.bcywebview.biz.account.auth.qq.QqAuthorizer;
import com.calvito.bcywebview.biz.account.auth.wechat.WechatAuthorizer;
import com.calvito.bcywebview.biz.account.auth.weibo.WeiboAuthorizer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.bytedance.common.utility.StringUtils;

import java.io.Serializable;

/**
 * Desc: 各个三方平台对应信息
 * <p/>
 */
public final class AuthPlatform implements Serializable {
    private static final String KEY_QQ = "qq";
    private static final String KEY_WEIBO = "weibo";
    private static final String KEY_WECHAT = "wechat";

    private String name;
    private String text;
    private int platformId;
    private String platform;
    @DrawableRes
    private int imageRes;

    /**
     * Labels are looked up through App.context() during class initialisation, so that context must
     * be usable before this class is first touched.
     */
    public static final AuthPlatform PLAT_QQ = new AuthPlatform(KEY_QQ, 594, "qzone_sns", App.context().getString(R.string.qq_login), R.drawable.qq_login_icon);
    public static final AuthPlatform PLAT_WEIBO = new AuthPlatform(KEY_WEIBO, 343, "sina_weibo", App.context().getString(R.string.weibo_login), R.drawable.sina_login_icon);
    public static final AuthPlatform PLAT_WECHAT = new AuthPlatform(KEY_WECHAT, 374, "weixin", App.context().getString(R.string.weixin_login), R.drawable.wechat_login_icon);


    /**
     * Each call builds a fresh authorizer bound to the given activity; a null or unknown platform
     * matches none of the branches and yields null.
     */
    public static Authorizable getAuthorizable(Activity activity, @NonNull AuthPlatform platform) {
        if (PLAT_QQ.equals(platform)) {
            return new QqAuthorizer(activity);
        } else if (PLAT_WEIBO.equals(platform)) {
            return new WeiboAuthorizer(activity);
        } else if (PLAT_WECHAT.equals(platform)) {
            return new WechatAuthorizer(activity);
        }
        return null;
    }

    @Nullable
    public static AuthPlatform getAuthPlatform(String name) {
        if (KEY_QQ.equals(name)) {
            return PLAT_QQ;
        } else if (KEY_WEIBO.equals(name)) {
            return PLAT_WEIBO;
        } else if (KEY_WECHAT.equals(name)) {
            return PLAT_WECHAT;
        }
        return null;
    }

    /**
     * Private, so platforms are defined only by the constants in this class.
     */
    private AuthPlatform(@NonNull String name, int platformId, @NonNull String platform,
                         @NonNull String text, @DrawableRes int imageRes) {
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

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthPlatform && StringUtils.equal(name, ((AuthPlatform) o).name);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the name; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
