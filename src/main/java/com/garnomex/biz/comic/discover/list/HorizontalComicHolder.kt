/*
 * Binds one ComicDetail into a card showing its horizontal cover, title, intro text and an
 * optional corner badge, then sets the card's margins from the item index. Clicking the card asks
 * the IComicService from CMC to open either the reader or the detail page, and records this holder
 * as the entrance. Visibility callbacks log an impression when the card is shown and a stay-time
 * event when it is hidden, sharing impressionStartTime between them. handleTrackEvent adds the
 * bound comic's fields to each non-null event it receives.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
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

class HorizontalComicHolder(itemView: View) : ListViewHolder<ComicDetail>(itemView) {
    private val cover: BcyImageView = itemView.findViewById(R.id.comic_tray_cover)
    private val title: TextView = itemView.findViewById(R.id.comic_tray_title)
    private val intro: TextView = itemView.findViewById(R.id.comic_tray_intro)
    private val corner: BcyImageView = itemView.findViewById(R.id.comic_tray_corner)

    private val horizontalGap: Int = UIUtils.dip2px(16, App.context())
    private val smallGap: Int = UIUtils.dip2px(6, App.context())
    private val bottomGap: Int = UIUtils.dip2px(20, App.context())

    private var impressionStartTime: Long = System.currentTimeMillis()

    override fun bindData(comic: ComicDetail) {
        super.bindData(comic)
        // Returning here leaves the views showing whatever a previous bind put in them.
        if (context == null) return
        XImageLoader.getInstance().displayImage(comic.horizontalCover?.imageUrl, cover)
        title.text = comic.title ?: ""
        // Intro precedence: a non-empty recommendReason wins; otherwise a serialStatus of 2 shows
        // the series_done string, and any other status shows description or an empty string.
        intro.text = if (comic.recommendReason.isNullOrEmpty()) {
            if (comic.serialStatus == 2) context.getString(R.string.series_done)
            else comic.description ?: ""
        } else comic.recommendReason ?: ""

        itemView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                this@HorizontalComicHolder.context?.let {
                    // Only a latestChapterNum of exactly 0 goes to the detail page; null or any
                    // other value, such as 5, opens the reader with itemId, or an empty id when
                    // itemId is null.
                    if (comic.latestChapterNum == null || comic.latestChapterNum != 0L) {

                        CMC.getService(IComicService::class.java).startReader(it, comic.itemId
                                ?: "")
                    } else {
                        CMC.getService(IComicService::class.java).startComicDetail(it, comic.itemId)
                    }
                    EntranceManager.getInstance().setEntrance(this@HorizontalComicHolder)
                }
            }
        })

        //角标
        if (!comic.comicMarkList.isNullOrEmpty()) {
            val cornerData = comic.comicMarkList?.get(0)
            val cornerWidth = cornerData?.pictureDetail?.w ?: 0
            // Badge width is the picture width scaled by COVER_SCALE in dp, for example a w of 100
            // gives 65 dp; a missing or non-positive width falls back to WRAP_CONTENT.
            val width: Int = if (cornerWidth > 0) {
                UIUtils.dip2px(cornerWidth * COVER_SCALE, App.context())
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val cornerHeight = cornerData?.pictureDetail?.h ?: 0
            val height: Int = if (cornerHeight > 0) {
                UIUtils.dip2px(cornerHeight * COVER_SCALE, App.context())
            } else {
                UIUtils.dip2px(28, App.context())
            }
            corner.visibility = View.VISIBLE
            corner.layoutParams.width = width
            corner.layoutParams.height = height

            XImageLoader.getInstance().displayImage(cornerData?.pictureDetail?.path, corner)
        } else {
            corner.visibility = View.GONE
        }

        // adjust layout
        val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams
        // When the parent's params are not MarginLayoutParams the cast yields null and all margin
        // writes are skipped.
        params?.bottomMargin = bottomGap

        // Even indices get the wide gap on the left and the small gap on the right, odd ones the
        // mirror: index 3 gets 6 dp left and 16 dp right.
        if (comic.index % 2 == 0) {
            params?.leftMargin = horizontalGap
            params?.rightMargin = smallGap
        } else {
            params?.leftMargin = smallGap
            params?.rightMargin = horizontalGap
        }
    }

    override fun onVisibilityChanged(visibleToUser: Boolean, hasWindowFocus: Boolean) {
        super.onVisibilityChanged(visibleToUser, hasWindowFocus)
        if (visibleToUser) {
            EventLogger.log(this, Event.create("impression"))
            impressionStartTime = System.currentTimeMillis()
        } else {
            EventLogger.log(this, Event.create("impression_staytime")
                    .addParams("stay_time", System.currentTimeMillis() - impressionStartTime))
        }
    }

    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.apply {
            addParams("item_type", "comic_work")
            addParams("comic_id", this@HorizontalComicHolder.data?.itemId)
            addParams("comic_name", this@HorizontalComicHolder.data?.title)
            addParams("comic_cover_status", "horizontal_cover")
            // comic_tag is added only when the bound comic has marks, and it names the first one,
            // the same mark drawn as the badge.
            if (!this@HorizontalComicHolder.data.comicMarkList.isNullOrEmpty()) {
                addParams("comic_tag", this@HorizontalComicHolder.data.comicMarkList?.get(0)?.cornerMarkName)
            }
        }
    }

    companion object {
        const val COVER_SCALE = 0.65f

        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): HorizontalComicHolder {
            // attachToRoot is false, so the view gets layout params from group without being added
            // to it; bindData later casts those params to set margins.
            return HorizontalComicHolder(inflater.inflate(R.layout.comic_tray_item_layout, group, false))
        }
    }
}
