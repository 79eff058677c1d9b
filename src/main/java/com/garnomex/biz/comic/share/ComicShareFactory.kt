/*
 * Builds the parameters for sharing a comic to one platform. createShareParam picks a cover image
 * and builds the comic's detail path from its itemId. It then fills a ShareTextWithImageParam
 * whose title, text and link depend on the platform.
 */
package com.garnomex.biz.comic.share

import android.app.Application
import android.graphics.BitmapFactory

import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.param.ShareImage
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object ComicShareFactory {
    // Redirect target installed by the hotfix runtime
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun createShareParam(detail: ComicDetail, plat: SharePlatforms.Plat): IShareParam? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(detail, plat), null, patchRedirect, true, 4055)
        if (result.isSupported) {
            return result.result as IShareParam?
        }
        val title = detail.title
        val cover = detail.horizontalCover
        val app: Application = App.context()
        // The horizontal cover's URL is used when there is a cover. Only when the cover is null is
        // the launcher icon decoded, and an exception while decoding makes the whole method return
        // null.
        val shareImage = cover?.let {
            ShareImage(it.imageUrl)
        } ?: try {
            ShareImage(BitmapFactory.decodeResource(app.resources, R.drawable.bcy_ic_launcher))
        } catch (e: Exception) {
            return null
        }
        val path = app.getString(R.string.comic_detail_path, detail.itemId)
        val shareParam: IShareParam
        when (plat) {
            SharePlatforms.WEIBO -> {
                val content = app.getString(R.string.share_content_comic_weibo_fmt, title, path)
                // For Weibo the path goes into the text along with the title, and the title and
                // link fields are empty.
                shareParam = ShareTextWithImageParam("", content, "", shareImage)
            }
            SharePlatforms.MOMENT -> {
                val content = app.getString(R.string.share_content_comic_moment_fmt, detail.title)
                // Moments gets only the title in its text and carries the path as the link.
                shareParam = ShareTextWithImageParam("", content, path, shareImage)
            }
            else -> {
                val shareTitle = app.getString(R.string.share_title_comic_fmt, detail.title)
                // A count of zero or less is left out: 0 gives an empty string, 1200 gives "1200".
                val followCount = if (detail.followCount > 0) detail.followCount.toString() else ""
                val content = app.getString(R.string.share_content_comic_fmt, followCount)
                shareParam = ShareTextWithImageParam(shareTitle, content, path, shareImage)
            }
        }
        return shareParam
    }
}
