package com.calvito.bcywebview.biz.share.content.builder;

import android.text.Html;
import android.text.TextUtils;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.Novel;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.garnomex.lib.base.App;

/**
 * What a series (item set) shares: its title, intro and cover, as the app's other share builders
 * do it. The series carries no link of its own, so the app's download link stands in; Weibo gets
 * everything in one text with the link carrying the user's uid.
 */
public class NovelShareContentBuilder {

    public static IShareParam build(Novel novel, SharePlatforms.Plat platform) {
        String title = TextUtils.isEmpty(novel.getTitle()) ? "" : Html.fromHtml(novel.getTitle()).toString();
        String intro = TextUtils.isEmpty(novel.getIntro()) ? "" : Html.fromHtml(novel.getIntro()).toString();
        String url = App.context().getString(R.string.share_bcy_download_url);
        if (SharePlatforms.WEIBO.equals(platform)) {
            if (intro.length() > 100) {
                intro = intro.substring(0, 100) + "...";
            }
            return new ShareTextWithImageParam("", title + " " + intro + " " + ShareUrlHelper.appendUid(url), "",
                    new ShareImage(novel.getCover()));
        }
        return new ShareTextWithImageParam(title, intro, url, new ShareImage(novel.getCover()));
    }
}
