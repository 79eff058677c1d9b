/*
 * Builds the preview views for collection items in search, with one factory method each for notes,
 * articles, videos and answers, and each picks a normal or large layout from isLarge. Every method
 * first passes its arguments to PatchProxy.proxy with the shared quickRedirect field. When the
 * returned object reports isSupported, the method returns that object's result instead of building
 * a view. Otherwise it inflates a detached layout, fills the cover, title, text or duration views
 * from the Feed.FeedDetail, and leaves it to the caller to attach the view to a parent.
 */
package com.garnomex.biz.search.ui.content.circle

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CollectionDetailFactory {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun createNoteView(context: Context, detail: Feed.FeedDetail, isLarge: Boolean): View {
        // isLarge is packed as a Byte, 1 for true and 0 for false, next to the other arguments;
        // the numeric argument differs for each of the four methods.
        val result = PatchProxy.proxy(arrayOf<Any>(context, detail, (if (isLarge) 1 else 0).toByte()), null, quickRedirect, true, 12197)
        if (result.isSupported) {
            return result.result as View
        }
        val detailResId = if (isLarge) {
            R.layout.search_collection_detail_note_large
        } else {
            R.layout.search_collection_detail_note
        }
        // With a null root and attachToRoot false, the root gets no layout params from a parent.
        // The ViewGroup cast sits outside the try, so a layout whose root is not a ViewGroup
        // throws to the caller.
        val v = LayoutInflater.from(context).inflate(detailResId, null, false) as ViewGroup
        try {
            val cover = v.findViewById<ImageView>(R.id.item_cover)
            // Only the first entry of multi is shown; when multi is null or empty, the cover keeps
            // whatever the layout sets.
            if (!detail.multi.isNullOrEmpty()) {
                ImageCacheManager.getImageLoader().displayImage(detail.multi[0].path, cover)
            }
        } catch (e: Exception) {
        }
        return v
    }


    @JvmStatic
    fun createArticleView(context: Context, detail: Feed.FeedDetail, isLarge: Boolean): View {
        val result = PatchProxy.proxy(arrayOf<Any>(context, detail, (if (isLarge) 1 else 0).toByte()), null, quickRedirect, true, 12196)
        if (result.isSupported) {
            return result.result as View
        }
        val detailResId = if (isLarge) R.layout.search_collection_detail_article_large else R.layout.search_collection_detail_article
        val v = LayoutInflater.from(context).inflate(detailResId, null, false) as ViewGroup // 出现异常时仍返回已加载的布局
        try {
            val tvTitle = v.findViewById<TextView>(R.id.item_title)
            if (!detail.title.isNullOrEmpty()) {
                // The title goes through Html.fromHtml so markup in it is rendered, while the
                // content below is set as plain text.
                tvTitle.text = Html.fromHtml(detail.title)
            }
            val tvDetail = v.findViewById<TextView>(R.id.item_detail)
            if (!detail.content.isNullOrEmpty()) {
                tvDetail.text = detail.content
            }
        } catch (e: Exception) {

        }
        return v
    }

    @JvmStatic
    fun createVideoView(context: Context, detail: Feed.FeedDetail, isLarge: Boolean): View {
        val result = PatchProxy.proxy(arrayOf<Any>(context, detail, (if (isLarge) 1 else 0).toByte()), null, quickRedirect, true, 12194)
        if (result.isSupported) {
            return result.result as View
        }
        val detailResId = if (isLarge) R.layout.search_collection_detail_video_large else R.layout.search_collection_detail_video
        val v = LayoutInflater.from(context).inflate(detailResId, null, false) as ViewGroup
        try {
            val title = v.findViewById<TextView>(R.id.item_title)
            val vtime = v.findViewById<TextView>(R.id.item_video_time)
            val cover = v.findViewById<ImageView>(R.id.item_cover)
            if (!detail.cover.isNullOrEmpty()) {
                ImageCacheManager.getImageLoader().displayImage(detail.cover, cover)
            }
            if (!detail.title.isNullOrEmpty()) {
                title.text = detail.title
            }
            // When video_info is null, the duration view keeps its layout-defined visibility.
            val videoInfo = detail.video_info
            if (videoInfo != null) {
                try {
                    if (!videoInfo.duration.isNullOrEmpty()) {
                        // A duration such as "75" becomes 75 and is passed to
                        // TextUtils2.formatDuration; text that toInt rejects throws, and the inner
                        // catch hides the view.
                        val duration = videoInfo.duration.toInt()
                        vtime.text = TextUtils2.formatDuration(duration)
                        vtime.visibility = View.VISIBLE
                    } else {
                        vtime.visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    vtime.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
        return v
    }

    @JvmStatic
    fun createAnswerView(context: Context, detail: Feed.FeedDetail, isLarge: Boolean): View {
        val result = PatchProxy.proxy(arrayOf<Any>(context, detail, (if (isLarge) 1 else 0).toByte()), null, quickRedirect, true, 12195)
        if (result.isSupported) {
            return result.result as View
        }
        val detailResId = if (isLarge) R.layout.search_collection_detail_answer_large else R.layout.search_collection_detail_answer
        val v = LayoutInflater.from(context).inflate(detailResId, null, false) as ViewGroup
        try {
            // Only the large answer layout gets a title, taken from the group name; in the normal
            // layout item_title is never looked up.
            if (isLarge) {
                val title = v.findViewById<TextView>(R.id.item_title)
                if (!detail.group?.name.isNullOrEmpty()) {
                    title.text = detail.group?.name
                }
            }
            val tvDetail = v.findViewById<TextView>(R.id.item_detail)
            if (!detail.plain.isNullOrEmpty()) {
                // String.format returns a plain String, so any styling Html.fromHtml produced from
                // plain does not reach the TextView; the resource string is the format pattern.
                tvDetail.text = String.format(context.getString(R.string.search_collection_answer_txt), Html.fromHtml(detail.plain))
            }
        } catch (e: Exception) {
        }
        return v
    }
}
