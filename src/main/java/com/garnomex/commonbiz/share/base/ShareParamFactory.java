/*
 * Builds share parameters for a content item and picks the layout by target platform.
 * ShareUrlHelper.appendUid turns the id into a link. Weibo then gets one composed post with the
 * user name and link in its body and no separate title or link. Other platforms get the title, a
 * short text with the user name, and the link as separate fields.
 */
package com.garnomex.commonbiz.share.base;

import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;

public class ShareParamFactory {
    /**
     * The single %s takes the user name.
     */
    private static final String SHARE_TITLE_FORMAT = "%s （分享自半次元)";
    /**
     * Takes the user name first and the share link second.
     */
    private static final String SHARE_CONTENT_FORMAT = "%1$s ~o(≧v≦)o~[围观戳：%2$s] 下载半次元（https://app.example/static/openapp?from=app-Android）";

    public static IShareParam createShareParam(String title, String userName, String id, String imageUrl, SharePlatforms.Plat plat) {
        String url = ShareUrlHelper.appendUid(id);
        String shareText;
        IShareParam shareParam;
        if (SharePlatforms.WEIBO.equals(plat)) {
            shareText = String.format(SHARE_CONTENT_FORMAT, userName, url);
            shareParam = new ShareTextWithImageParam("", shareText, "", new ShareImage(imageUrl));
        } else {
            shareText = String.format(SHARE_TITLE_FORMAT, userName);
            shareParam = new ShareTextWithImageParam(title, shareText, url, new ShareImage(imageUrl));
        }
        return shareParam;
    }

    /**
     * Same as createShareParam for Weibo; for other platforms, hasWeiboShareFeature switches to a
     * bare image share with no text or link.
     */
    public static IShareParam createShareParamForPic(String title, String userName, String id, String imageUrl, boolean hasWeiboShareFeature, SharePlatforms.Plat plat) {
        String url = ShareUrlHelper.appendUid(id);
        String shareText;
        IShareParam shareParam;
        if (SharePlatforms.WEIBO.equals(plat)) {
            shareText = String.format(SHARE_CONTENT_FORMAT, userName, url);
            shareParam = new ShareTextWithImageParam("", shareText, "", new ShareImage(imageUrl));
        } else {
            shareText = String.format(SHARE_TITLE_FORMAT, userName);
            shareParam = hasWeiboShareFeature ? new ShareImageOnlyParam(new ShareImage(imageUrl)) : new ShareTextWithImageParam(title, shareText, url, new ShareImage(imageUrl));
        }
        return shareParam;
    }
}
