/*
 * Shows one reading-history entry for a comic in a list. bindData fills in the cover, the title,
 * the last-read chapter line and an update badge, and wires a click that opens the comic's detail
 * screen. The badge choice also sets trackTag, which handleTrackEvent adds to every event this
 * holder logs, together with the bound item's id and title. onVisibilityChanged logs an impression
 * when the row appears and, when it disappears, the time since then.
 */
package com.garnomex.biz.comic.discover.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.facebook.imagepipeline.common.ResizeOptions

class ComicHistoryHolder(itemView: View) : ListViewHolder<ComicDetailHolder>(itemView) {

    private val coverImage = itemView.findViewById<BcyImageView>(R.id.comic_history_cover)
    private val titleView = itemView.findViewById<TextView>(R.id.comic_history_title)
    private val descView = itemView.findViewById<TextView>(R.id.comic_history_desc)
    private val cornerView = itemView.findViewById<TextView>(R.id.comic_history_corner)

    override fun bindData(data: ComicDetailHolder) {
        super.bindData(data)
        context ?: return
        // Requests the cover resized to the width and height set in the view's layout params
        // rather than at full source size.
        XImageLoader.getInstance().displayImage(data.detail?.horizontalCover?.getImageUrl(), coverImage,
                CommonImageOptions().setResizeOptions(ResizeOptions.forDimensions(coverImage.layoutParams.width, coverImage.layoutParams.height)))
        titleView.text = data.detail?.title ?: ""
        // The format string gets the last-read chapter title, or an empty one when the detail or
        // the chapter is missing.
        var desc = context.getString(R.string.comic_history_last_read_fmt)
        desc = String.format(desc, data.detail?.lastReadChapter?.title ?: "")
        descView.text = desc
        itemView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                context?.let {
                    // Records this holder as the entrance before opening the detail screen for the
                    // bound item's id.
                    EntranceManager.getInstance().setEntrance(this@ComicHistoryHolder)
                    CMC.getService(IComicService::class.java).startComicDetail(context, data.detail?.itemId
                            ?: "")
                }
            }
        })
        // A null detail or flag counts as no update, and both branches set trackTag so a reused
        // holder never keeps a previous item's tag.
        if (data.detail?.isHasUpdate ?: false) {
            cornerView.visibility = View.VISIBLE
            cornerView.setBackgroundResource(R.drawable.shape_solid_pink_50_tr_bl_radius_4)
            cornerView.text = context.getString(R.string.history_comic_update)
            trackTag = "new"
        } else {
            cornerView.visibility = View.GONE
            trackTag = ""
        }
    }

    override fun onVisibilityChanged(visible: Boolean, secondary: Boolean) {
        super.onVisibilityChanged(visible, secondary)
        if (visible) {
            EventLogger.log(this, Event.create("impression"))
            enterTime = System.currentTimeMillis()
        } else {
            // enterTime starts at construction, so a holder hidden before it was ever shown
            // reports the time since it was created.
            EventLogger.log(this, Event.create("impression_staytime").addParams("stay_time", System.currentTimeMillis() - enterTime))
        }
    }

    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.run {
            addParams("item_type", "comic_work")
            // Id and title come from the currently bound data, and they are null if nothing has
            // been bound yet.
            addParams("comic_id", (getData() as? ComicDetailHolder)?.detail?.itemId)
            addParams("comic_name", (getData() as? ComicDetailHolder)?.detail?.title)
            addParams("comic_cover_status", "horizontal_cover")
            addParams("comic_tag", trackTag)
            addParams("scene_name", "comic_history")

        }
    }

    private var trackTag: String = ""
    private var enterTime: Long = System.currentTimeMillis()

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ComicHistoryHolder {
            val view = inflater.inflate(R.layout.comic_history_item_layout, parent, false)
            return ComicHistoryHolder(view)
        }
    }
}
