/*
 * Builds share parameters for a bangumi, chosen by platform. Weibo gets a single text with the
 * name, a shortened intro and the link. Every other platform gets a separate title, description
 * and link. Both paths use the cover as the image and fall back to a download link string resource
 * when the share URL is empty.
 */
package com.garnomex.biz.bangumi.share

import android.text.TextUtils
import com.garnomex.biz.bangumi.R
import com.garnomex.commonbiz.model.Bangumi
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.param.ShareImage
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.share.util.ShareUrlHelper
import com.garnomex.lib.base.App

class BangumiShareParams {
    companion object {
        @JvmStatic
        fun createShareParams(bangumi: Bangumi, platform: SharePlatforms.Plat): IShareParam? {
            return if (SharePlatforms.WEIBO == platform) {
                createWeiboShareParam(bangumi)
            } else {
                createDefaultShareParam(bangumi)
            }
        }

        private fun createDefaultShareParam(bangumi: Bangumi): IShareParam? {
            val context = App.context()
            val title = context.getString(R.string.share_title_bangumi_fmt, bangumi.name)
            val desc = bangumi.intro
            val imagUrl = bangumi.cover
            var url = bangumi.shareUrl
            if (TextUtils.isEmpty(url)) {
                url = context.getString(R.string.share_bcy_download_url)
            }
            return ShareTextWithImageParam(title, desc, url, ShareImage(imagUrl))
        }

        private fun createWeiboShareParam(bangumi: Bangumi): IShareParam? {
            val context = App.context()
            var intro = bangumi.intro
            // Intros longer than 100 characters are cut to 100 and followed by "...", so a
            // 150-character intro becomes 103 characters.
            if (!TextUtils.isEmpty(intro) && intro.length > 100) {
                intro = intro.substring(0, 100) + "..."
            }
            val imagUrl = bangumi.cover
            var url = bangumi.shareUrl
            if (TextUtils.isEmpty(url)) {
                url = context.getString(R.string.share_bcy_download_url)
            }
            // Only the Weibo path passes the link through appendUid, and it does so after the
            // fallback, so the download link gets it too.
            url = ShareUrlHelper.appendUid(url)
            val content = context.getString(R.string.share_content_bangumi_weibo_fmt, bangumi.name, intro, url)

            // Title and url are left empty because both already appear inside content.
            return ShareTextWithImageParam("", content, "", ShareImage(imagUrl))

        }
    }
}
