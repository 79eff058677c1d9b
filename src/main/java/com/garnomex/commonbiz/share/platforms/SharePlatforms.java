/*
 * Defines platform identifiers and builds the matching ShareAction for each one. Plat values
 * compare by name, so a Plat created elsewhere with the same name matches these constants.
 * getPlatform first asks FallbackPlatforms whether the platform can be used. If it cannot, it
 * returns a fallback platform or null; otherwise it picks an implementation by name. A
 * process-wide ShareChannel delegate is also held here behind a static getter and setter.
 */
package com.garnomex.commonbiz.share.platforms;

import android.content.Context;

import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.fallback.FallbackPlatforms;
import com.garnomex.commonbiz.share.fallback.ShareFallback;

import java.util.Objects;

public class SharePlatforms {
    public static final String PLAT_NAME_QQ = "qq";
    public static final String PLAT_NAME_QZONE = "qzone";
    public static final String PLAT_NAME_WECHAT = "weixin";
    public static final String PLAT_NAME_MOMENT = "weixin_moment";
    public static final String PLAT_NAME_WEIBO = "weibo";
    /**
     * These two names are private, so callers reach them only through the COPY_LINK and REPOST
     * constants.
     */
    private static final String PLAT_NAME_COPY_LINK = "copy_link";
    private static final String PLAT_NAME_REPOST = "in_app";

    public static final Plat QQ = new Plat(PLAT_NAME_QQ);
    public static final Plat QZONE = new Plat(PLAT_NAME_QZONE);
    public static final Plat WECHAT = new Plat(PLAT_NAME_WECHAT);
    public static final Plat MOMENT = new Plat(PLAT_NAME_MOMENT);
    public static final Plat WEIBO = new Plat(PLAT_NAME_WEIBO);
    public static final Plat COPY_LINK = new Plat(PLAT_NAME_COPY_LINK);
    public static final Plat REPOST = new Plat(PLAT_NAME_REPOST);
    /**
     * Static and unsynchronized. getShareDelegate returns whatever setShareDelegate last stored,
     * and null until it is first set.
     */
    private static com.garnomex.commonbiz.share.ShareChannel sShareDelegate;

    public static class Plat {
        private String mName;

        public Plat(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Equality and hashCode both depend only on mName, which keeps them consistent for use as
         * map keys. Two Plats with null names are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Plat plat = (Plat) o;
            return Objects.equals(mName, plat.mName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mName);
        }
    }

    public static com.garnomex.commonbiz.share.ShareChannel getShareDelegate() {
        return sShareDelegate;
    }

    public static void setShareDelegate(com.garnomex.commonbiz.share.ShareChannel delegate) {
        sShareDelegate = delegate;
    }

    /**
     * 根据 Plat 描述创建对应的分享平台实现
     */
    public static ShareAction getPlatform(Context context, Plat plat, ShareFallback fallback) {
        // Unavailable platforms never reach the switch. With a fallback they get a
        // FallbackSharePlatform; without one the result is null.
        if (!FallbackPlatforms.isPlatformAvailable(plat)) {
            if (fallback == null) {
                return null;
            }
            return new FallbackSharePlatform(fallback);
        }
        String name = plat.getName();
        switch (name) {
            case PLAT_NAME_WECHAT:
                return new WechatShare(context);
            case PLAT_NAME_QQ:
                return new QqShare(context);
            case PLAT_NAME_QZONE:
                return new QzoneShare(context);
            case PLAT_NAME_MOMENT:
                return new MomentSharePlatform(context);
            case PLAT_NAME_COPY_LINK:
                return new CopyLinkPlatform(context);
            case PLAT_NAME_WEIBO:
                return new WeiboSharePlatform(context);
            // Any name without an implementation here, including REPOST's "in_app", yields null,
            // so callers must handle a null result.
            default:
                return null;
        }
    }
}
