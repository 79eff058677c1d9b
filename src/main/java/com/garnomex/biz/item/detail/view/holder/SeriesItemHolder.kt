/*
 * Shows one entry of a series list and opens that entry's detail page on tap. init captures the
 * title's original colors and the row background, so bind can restore them on reused rows that
 * were highlighted before. The row whose item id equals the current one gets an accent color and a
 * stroked background instead. A click sets the tracking entrance with a RequestIdTrackHandler that
 * stamps the feed's request id onto events.
 */
package com.garnomex.biz.item.detail.view.holder

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SeriesItemHolder(itemView: View, nextHandler: ITrackHandler) : TrackViewHolder(itemView, nextHandler) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Kept in the companion and given the holder explicitly, so the click lambda in bind only
         * passes this and the bound feed.
         */
        private fun onItemClick(holder: SeriesItemHolder, feed: Feed, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(holder, feed, view), null, changeQuickRedirect, true, 8074).isSupported) return
            // The entrance, with its request-id handler, is set before navigating.
            EntranceManager.getInstance().setEntrance("detail_recommend", RequestIdTrackHandler(holder, feed))
            val service = CMC.getService(IItemService::class.java)
            val activity = holder.itemView.context as Activity
            // Opens the item's detail with an empty source string and no optional params; a null
            // service skips navigation, but the entrance is still set.
            service?.goDetailForResult(activity, 5432, feed.item_detail.type,
                    feed.item_detail.item_id, "", null as GoDetailOptionalParam?)
        }
    }

    private val titleView: TextView
    private val defaultTitleColors: ColorStateList
    private val defaultBackground: Drawable?

    internal class RequestIdTrackHandler(private val holder: SeriesItemHolder, private val feed: Feed) : TrackHandlerWrapper(holder) {
        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 8073).isSupported) return
            // Each event passed to this handler gets a LogPb with the feed's request id attached.
            event.addLogObj(LogPb.create().setRequestId(feed.requestID))
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    override fun handleTrackEvent(event: Event) {}
    fun bind(feed: Feed, itemId: String) {
        if (PatchProxy.proxy(arrayOf(feed, itemId), this, changeQuickRedirect, false, 8076).isSupported) return
        titleView.text = feed.item_detail.title
        itemView.setOnClickListener { view: View -> onItemClick(this, feed, view) }
        // An exact string match with the adapter's itemId picks out the current entry.
        if (itemId == feed.item_detail.item_id) {
            highlightCurrent()
        } else {
            // Restoring the captured defaults undoes an earlier highlight when the holder is
            // reused for another feed.
            titleView.setTextColor(defaultTitleColors)
            itemView.background = defaultBackground
        }
    }

    private fun highlightCurrent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8075).isSupported) return
        titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.D_P50))
        itemView.background = WidgetUtil.getDrawable(R.drawable.shape_stroke_p_20_radius_8)
    }

    init {
        titleView = itemView.findViewById(R.id.video_series_title)
        // Captured once at creation, before any highlight, so they hold the layout's own values.
        defaultTitleColors = titleView.textColors
        defaultBackground = itemView.background
    }
}
