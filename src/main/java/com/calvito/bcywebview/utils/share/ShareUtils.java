/*
 * Turns a work into a four-key share map and sends any such map to one platform. Each shareTo
 * method differs only in the SharePlatforms value it passes, and the private share method reads
 * the map back by the same keys buildShareParams writes, so a map built elsewhere must use those
 * keys too.
 */
package com.calvito.bcywebview.utils.share;

import android.app.Activity;
import android.content.Context;

import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageUrlParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import de.greenrobot.daoexample.model.Timeline;

import java.util.HashMap;
import java.util.Map;

/**
 * The older share screen's shares: its "title"/"content"/"url"/"imagePath" map handed on to the app's share
 * platforms (ShareAssist), which make their own platform clients.
 */
public class ShareUtils {

    /** A work's share map: its title and intro, its page and its cover. */
    public static Map<String, String> buildShareParams(Timeline timeline, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("title", timeline.getTitle());
        map.put("content", timeline.getIntro());
        // The link is the detail page built from the post id; a null id ends up as the text "null"
        // in the URL.
        map.put("url", "https://app.example/item/detail/" + timeline.getPost_id());
        // The content address serves as the picture: share wraps this value in a ShareImage.
        map.put("imagePath", timeline.getContentAddress());
        return map;
    }

    public static void shareToQQ(Activity activity, Map<String, String> params, Tencent tencent) {
        share(activity, params, SharePlatforms.QQ);
    }

    public static void shareToQzone(Activity activity, Map<String, String> params, Tencent tencent) {
        share(activity, params, SharePlatforms.QZONE);
    }

    public static void shareToWeibo(Activity activity, IWeiboShareAPI api, Map<String, String> params) {
        share(activity, params, SharePlatforms.WEIBO);
    }

    public static void shareToWechat(Activity activity, Map<String, String> params, IWXAPI api) {
        share(activity, params, SharePlatforms.WECHAT);
    }

    public static void shareToWechatTimeline(Activity activity, Map<String, String> params, IWXAPI api) {
        share(activity, params, SharePlatforms.MOMENT);
    }

    private static void share(Activity activity, Map<String, String> params, SharePlatforms.Plat platform) {
        // Missing keys reach ShareTextWithImageUrlParam as null; the chain sets the content, then
        // the platform, and calls share last.
        ShareAssist.with(activity)
                .with(new ShareTextWithImageUrlParam(params.get("title"), params.get("content"), params.get("url"),
                        new ShareImage(params.get("imagePath"))))
                .platform(platform)
                .share();
    }
}
