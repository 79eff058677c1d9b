/*
 * Builds share parameters for a comic chapter, picking the text layout by target platform.
 * buildChapterShareParam pulls the chapter id, cover URL, title and follow count from a
 * ComicChapterDetail and delegates to buildShareParam. Both functions first consult PatchProxy and
 * return its result when supported. A null return means there is nothing to share: the id, title
 * or work info is missing, or the fallback icon failed to decode.
 */
package com.garnomex.biz.comic.util

import android.graphics.BitmapFactory
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.param.ShareImage
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object ComicShareHelper {

    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    fun buildShareParam(
        comicChapterId: String?,
        coverUrl: String?,
        title: String?,
        commentCount: Int,
        plat: SharePlatforms.Plat
    ): IShareParam? {
        // Unlike the other helpers, this passes the object itself and false as the proxy's target
        // and static flag.
        val result = PatchProxy.proxy(
            arrayOf(comicChapterId, coverUrl, title, commentCount, plat),
            this,
            patchRedirect,
            false,
            4454
        )
        if (result.isSupported) {
            return result.result as IShareParam?
        }
        if (comicChapterId == null) return null
        if (title == null) return null
        val context = App.context()
        // A null or empty cover URL falls back to the app launcher icon as a bitmap; if decoding
        // throws, the whole share returns null instead of sharing without an image.
        val image = if (coverUrl.isNullOrEmpty()) {
            try {
                ShareImage(BitmapFactory.decodeResource(context.resources, R.drawable.bcy_ic_launcher))
            } catch (e: Exception) {
                return null
            }
        } else {
            ShareImage(coverUrl)
        }
        // The share link is formatted from the chapter id, so the same id always yields the same
        // URL.
        val url = context.getString(com.garnomex.biz.comic.R.string.comic_chapter_share_path, comicChapterId)
        // Weibo gets an empty title and URL field, and the link is embedded in the content text
        // alongside the title.
        return if (plat == SharePlatforms.WEIBO) {
           ShareTextWithImageParam(
                ComicConstants.EMPTY,
                context.getString(R.string.share_content_comic_weibo_fmt, title, url),
                ComicConstants.EMPTY,
                image
            )
        }else if (plat == SharePlatforms.MOMENT) {
            // Moments content carries only the title, and the link goes in the separate URL field.
            ShareTextWithImageParam(

                ComicConstants.EMPTY,
                context.getString(R.string.share_content_comic_moment_fmt, title),
                url ,
                image)
        } else {
            // Other platforms get a formatted title, and the count is shown only when positive;
            // for example, 12 formats as "12", while 0 or -3 formats as an empty string.
            ShareTextWithImageParam(
                context.getString(R.string.share_title_comic_fmt, title),
                context.getString(
                    R.string.share_content_comic_fmt,
                    if (commentCount > 0) commentCount.toString() else ComicConstants.EMPTY
                ),
                url,
                image
            )
        }
    }

    fun buildChapterShareParam(
        chapterDetail: ComicChapterDetail,
        plat: SharePlatforms.Plat
    ): IShareParam? {
        val result = PatchProxy.proxy(
            arrayOf(chapterDetail, plat),
            this,
            patchRedirect,
            false,
            4455
        )
        if (result.isSupported) {
            return result.result as IShareParam?
        }
        // A chapter without work info cannot supply a title or cover, so no share is built.
        val work = chapterDetail.comicWorkInfo ?: return null
        // The work's followCount fills the commentCount argument, so the count shown on other
        // platforms is the follow count.
        return buildShareParam(chapterDetail.itemId, work.horizontalCover?.imageUrl, work.title, work.followCount, plat)
    }

}
