/*
 * Binds one ComicDetail into a list row by filling the cover, intro line, up to two colored
 * category tags, the title, a corner mark and a click handler, and by logging impression events.
 * bindComic fills most views right away. The title is set later in layoutTitle, which is posted to
 * the tag view so that it runs only after layout, once the view widths are known.
 * onVisibilityChanged and handleTrackEvent share visibleSince and the bound data to report how
 * long the row was shown and which comic it holds. Factory.create builds the holder from an
 * inflated layout.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.tag.CyclicColorProvider
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.ArrayList
import java.util.Random

import kotlin.jvm.JvmStatic

class HotComicViewHolder(itemView: View): ListViewHolder<ComicDetail>(itemView) {
    private val coverImage: BcyImageView = itemView.findViewById(R.id.comic_hot_cover)
    private val titleView: TextView = itemView.findViewById(R.id.comic_hot_title)
    private val introView: TextView = itemView.findViewById(R.id.comic_hot_intro)
    private val categoryTags: TagView = itemView.findViewById(R.id.comic_hot_category)
    private val cornerImage: BcyImageView = itemView.findViewById(R.id.comic_hot_corner)

    /**
     * The unchecked cast means a null item throws here instead of reaching bindComic.
     */
    override fun bindData(data: ComicDetail?) {
        bindComic(data as ComicDetail)
    }

    fun bindComic(data: ComicDetail) {
        // Each method here first calls PatchProxy.proxy and returns at once when the result
        // reports isSupported.
        if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 3840).isSupported) return

        super.bindData(data)
        if (this.context == null) return

        XImageLoader.getInstance().displayImage(data.horizontalCover?.imageUrl, coverImage)

        // A non-empty recommendReason always wins. Without one, serialStatus 2 shows the
        // series_done text, and any other status shows the description, or an empty string when
        // that is null.
        introView.text = when {
            data.recommendReason.isNullOrEmpty() -> if (data.serialStatus == 2) {
                this.context.getString(R.string.series_done)
            } else {
                data.description ?: ""
            }
            else -> data.recommendReason ?: ""
        }

        // Null names are dropped. Secondary names are added only while fewer than three primary
        // names exist. For example, primary [A] plus secondary [B, C] gives [A, B, C], and only A
        // and B are shown.
        val categories = data.primaryCategory?.mapNotNull { it?.name } as ArrayList<String>? ?: arrayListOf()
        if (categories.size < 3 && data.secondCategory != null) {
            categories.addAll(data.secondCategory.mapNotNull { it?.name })
        }
        categoryTags.setTagList(if (categories.size <= 2) categories else categories.subList(0, 2))
        // Three foreground and background pairs; two are picked from them below.
        val randomColor = arrayListOf(
                TagView.TagStyle(ContextCompat.getColor(this.context, R.color.D_P50), ContextCompat.getColor(this.context, R.color.comic_tag_background_1)),
                TagView.TagStyle(ContextCompat.getColor(this.context, R.color.D_B60), ContextCompat.getColor(this.context, R.color.comic_tag_background_2)),
                TagView.TagStyle(ContextCompat.getColor(this.context, R.color.comic_tag_3), ContextCompat.getColor(this.context, R.color.comic_tag_background_3))
        )
        val random = Random()
        // Each chosen style is removed from randomColor, so the two picks always differ. For
        // example, taking index 1 of three leaves two styles for the second nextInt(2).
        ArrayList<TagView.TagStyle>().also {
            for (i in 0 until 2) {
                val randomIndex = random.nextInt(randomColor.size)
                it.add(randomColor[randomIndex])
                randomColor.removeAt(randomIndex)
            }
            categoryTags.setStyleAdapter(CyclicColorProvider(it))
        }

        val that = this
        // Posting defers the title layout until the tags have been measured, so that
        // categoryTags.width is real.
        categoryTags.post {
            layoutTitle(that, data)
        }


        // Nothing happens on click when the holder has no context. latestChapterNum 0 opens the
        // detail page; any other count opens the reader with the itemId, or an empty id.
        itemView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 3837).isSupported) return
                this@HotComicViewHolder.context?.let { context ->
                    if (data.latestChapterNum == 0L) {
                        val service = CMC.getService(IComicService::class.java)

                        service.startComicDetail(context, data.itemId)

                    } else {
                        val service = CMC.getService(IComicService::class.java)

                        service.startReader(context, data.itemId ?: "")
                    }

                    EntranceManager.getInstance().setEntrance(that)
                }
            }
        })

        // Only the first mark is used. Its width and height are in dp and are converted to px only
        // when positive; otherwise the size falls back to WRAP_CONTENT.
        if (data.comicMarkList.isNullOrEmpty()) {
            cornerImage.visibility = View.GONE
        } else {
            val comicCorner = data.comicMarkList?.get(0)
            val displayWidth: Int = comicCorner?.pictureDetail?.w?.takeIf { comicCorner != null && it > 0 }
                    ?.let { UIUtils.dip2px(it, App.context()) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
            val displayHeight: Int = comicCorner?.pictureDetail?.h?.takeIf { comicCorner != null && it > 0 }
                    ?.let { UIUtils.dip2px(it, App.context()) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
            cornerImage.visibility = View.VISIBLE
            cornerImage.layoutParams.width = displayWidth
            cornerImage.layoutParams.height = displayHeight
            XImageLoader.getInstance().displayImage(comicCorner?.pictureDetail?.path, cornerImage)
        }
    }

    /**
     * 由于view没有测量完成，无法在之前获取title需要展示的实际行数，以及一开始设置的margin并不准确
     */
    private fun layoutTitle(that: HotComicViewHolder, data: ComicDetail) {
        if (PatchProxy.proxy(arrayOf(that, data), null, patchRedirect, true, 3838).isSupported) return

        // Each view's left and right margins enter this sum.
        val originMargin = ((categoryTags.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                ((categoryTags.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) +
                ((titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                ((titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        // The title gets whatever row width is left beside the tags, less both views' horizontal
        // margins and 2dp. For example, 1080 − 300 − 48 − 6 gives 726px at a density of 3.
        titleView.maxWidth = that.itemView.width - that.categoryTags.width - originMargin - UIUtils.dip2px(2, that.context)
        titleView.text = data.title ?: ""
    }

    override fun onVisibilityChanged(visible: Boolean, w: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (visible) 1 else 0).toByte(), (if (w) 1 else 0).toByte()), this, patchRedirect, false, 3841).isSupported) return
        super.onVisibilityChanged(visible, w)

        // Showing the row logs an impression and restarts the timer. Hiding it logs the
        // milliseconds since visibleSince as stay_time.
        if (visible) {
            EventLogger.log(this, Event.create("impression"))
            visibleSince = System.currentTimeMillis()
        } else {
            val visibleTime = System.currentTimeMillis() - visibleSince
            EventLogger.log(
                this, Event.create("impression_staytime")
                    .addParams("stay_time", visibleTime)
            )
        }
    }

    /**
     * Set at construction, so a hide that comes before any show measures from when the holder was
     * created.
     */
    private var visibleSince = System.currentTimeMillis()
    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 3839).isSupported) return

        super.handleTrackEvent(event)

        // Every event passing through this holder is tagged with the comic's id, title and
        // horizontal cover status.
        event?.addParams("item_type", "comic_work")
                ?.addParams("comic_id", (data as ComicDetail?)?.itemId)
                ?.addParams("comic_name", (data as ComicDetail?)?.title)
                ?.addParams("comic_cover_status", "horizontal_cover")
                ?.also {
                    // comic_tag is added only when the comic has marks, and it takes the first
                    // mark's name, matching the corner image.
                    if (!(data as ComicDetail).comicMarkList.isNullOrEmpty()) it.addParams("comic_tag", (data as ComicDetail).comicMarkList?.get(0)?.cornerMarkName)
                }
    }

    companion object Factory {
        /**
         * One redirect is shared by all instances and passed to every PatchProxy.proxy call here.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): HotComicViewHolder {
            // When the proxy result is supported, its result replaces the normal inflation.
            val result = PatchProxy.proxy(arrayOf(inflater, parent), this, patchRedirect, false, 3836)
            if (result.isSupported) {
                return result.result as HotComicViewHolder
            }

            // attachToRoot false leaves adding the view to the list itself.
            return HotComicViewHolder(inflater.inflate(R.layout.comic_hot_item_layout, parent, false))
        }
    }
}
