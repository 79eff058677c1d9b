/*
 * Builds and hands out the third-party SDK client for a share platform, chosen by the
 * SharePlatforms constant passed to createApi. One lazily created instance caches the Tencent and
 * WeChat clients, so QQ and QZone share one client and WeChat and Moment share another. The Weibo
 * client is built and registered again on every Weibo request. Each call first reads the channel
 * delegate from SharePlatforms, which supplies the app id for the platform, so SharePlatforms must
 * be initialised before any client is requested.
 */
package com.garnomex.commonbiz.share.platforms;

import android.content.Context;

import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.garnomex.commonbiz.share.ShareChannel;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 创建各个渠道 Api 对象的封装
 */
class ShareApiFactory {
    private static ShareApiFactory instance;

    /**
     * Creates the single instance on first use; later calls return it, so the cached clients below
     * live as long as the instance does.
     */
    static ShareApiFactory getInstance() {
        if (instance == null) {
            instance = new ShareApiFactory();
        }
        return instance;
    }

    private ShareApiFactory() {
    }

    private Tencent tencentApi;
    private IWXAPI wxApi;
    private IWBAPI weiboApi;

    <T> T createApi(Context context, SharePlatforms.Plat platform) {
        ShareChannel channel = SharePlatforms.getShareDelegate();
        if (channel == null) {
            throw new IllegalStateException("Share platforms has not been inited!");
        }

        // The equals checks run in this order, so a platform outside these five falls through and
        // gets null.
        if (SharePlatforms.QQ.equals(platform) || SharePlatforms.QZONE.equals(platform)) {
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance(channel.getChannelName(platform), context, "com.calvito.bcywebview.fileProvider");
            }
            return (T) tencentApi;
        } else if (SharePlatforms.WECHAT.equals(platform) || SharePlatforms.MOMENT.equals(platform)) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, channel.getChannelName(platform), true);
                // Registration uses the same channel id that created the client, and it runs only
                // once because the client is cached after this branch.
                wxApi.registerApp(channel.getChannelName(platform));
            }
            return (T) wxApi;
        } else if (SharePlatforms.WEIBO.equals(platform)) {
            AuthInfo authInfo = new AuthInfo(context, AuthConfig.cachedState,
                    "http://share.example/public/sinalogin",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            weiboApi = WBAPIFactory.createWBAPI(context);
            weiboApi.registerApp(context, authInfo);
            return (T) weiboApi;
        }
        return null;
    }
}
