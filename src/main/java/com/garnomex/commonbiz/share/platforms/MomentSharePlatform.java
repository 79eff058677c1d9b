/*
 * A WeChat share variant that posts to the timeline scene and reports results under MOMENT. All
 * building and sending of requests is inherited.
 */
package com.garnomex.commonbiz.share.platforms;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 朋友圈类，ID 1
 */
class MomentSharePlatform extends WeChatSharePlatform {

    public MomentSharePlatform(Context context) {
        super(context);
    }

    @Override
    protected SharePlatforms.Plat getPlat() {
        return SharePlatforms.MOMENT;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
