/*
 * Shares to WeChat by passing the base WeChat platform SharePlatforms.WECHAT and scene value 0.
 */
package com.garnomex.commonbiz.share.platforms;

import android.content.Context;

class WechatShare extends WeChatSharePlatform {

    public WechatShare(Context context) {
        super(context);
    }

    @Override
    protected SharePlatforms.Plat getPlat() {
        return SharePlatforms.WECHAT;
    }

    @Override
    protected int getScene() {
        // WeChat session (chat) scene
        return 0;
    }
}
