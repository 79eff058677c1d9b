/*
 * Binds one circle entry (cover, title and red-dot badge) in a horizontal list, and reports its
 * impressions, clicks and tracking parameters. bindItem stores the CircleStatus that
 * handleTrackEvent later reads, sets edge padding from the position, and adds impression and click
 * listeners that call the companion helpers. setImpressionManager must be called before bindItem,
 * or no impressions are tracked. setNextHandler links the holder to a parent ITrackHandler, which
 * getNextHandler returns. Each method guarded by PatchProxy skips its body when the proxy reports
 * the call as supported.
 */
package com.garnomex.biz.feed.main.card.holder

import com.bytedance.article.common.impression.OnVisibilityChangedListener
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Acts both as a RecyclerView holder and as a link in an ITrackHandler chain, whose next link is
 * parentHandler.
 */
class CircleTagHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ITrackHandler {

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * Logs "hashtag_impression" with the holder as track handler only when the item becomes
         * visible; becoming invisible logs nothing.
         */
        private fun onImpressionVisible(holder: CircleTagHolder, visible: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, (if (visible) 1 else 0).toByte()), null, patchRedirect, true, 5500).isSupported) {
                return
            }
            if (visible) {
                EventLogger.log(holder, Event.create("hashtag_impression"))
            }
        }

        /**
         * Records "my_hashtag" as the entrance for this holder, then opens the circle tag screen
         * built from the status id and name, with "intent_is_record_reddot" set to "1". The badge
         * is hidden only in the view; status.redDot is not changed here, so binding the same
         * status again shows the badge again.
         */
        private fun onItemClick(holder: CircleTagHolder, status: CircleStatus, view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, status, view), null, patchRedirect, true, 5503).isSupported) {
                return
            }
            EntranceManager.getInstance().setEntrance("my_hashtag", holder)
            val intent = CMC.getService(ICircleService::class.java).getCircleTagIntent(holder.itemView.context, status.id, status.name)
            intent.putExtra("intent_is_record_reddot", "1")
            holder.itemView.context.startActivity(intent)
            holder.badgeView.visibility = View.INVISIBLE
        }

    }

    private val coverView: BcyImageView = itemView.findViewById(R.id.my_circle_cover)

    private val titleView: TextView = itemView.findViewById(R.id.my_circle_title)

    private val badgeView: View = itemView.findViewById(R.id.my_circle_badge)

    private var parentHandler: ITrackHandler? = null

    /**
     * Holds the last status passed to bindItem, null included; handleTrackEvent reads it for the
     * hashtag id, name and red-dot flag.
     */
    private var circleStatus: CircleStatus? = null

    /**
     * Stays null until setImpressionManager is called, and while it is null bindItem binds no
     * impression.
     */
    private var impressionManager: SimpleImpressionManager? = null

    fun getImpressionManager():SimpleImpressionManager?{
        return impressionManager
    }

    fun setImpressionManager(manager: SimpleImpressionManager?) {
        impressionManager = manager
    }

    fun bindItem(position: Int, t: CircleStatus?) {
        if (PatchProxy.proxy(arrayOf<Any?>(position, t), this, patchRedirect, false, 5501).isSupported) {
            return
        }
        // Stored before the null check, so a later track event never reports a previous item's
        // status.
        circleStatus = t
        if (t == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        val manager = impressionManager
        // itemView must implement ImpressionView, or this cast throws.
        manager?.bindEventImpression(SimpleImpressionItem(), itemView as ImpressionView
        , OnVisibilityChangedListener { visible -> onImpressionVisible(this@CircleTagHolder, visible) })
        val context = itemView.context
        // position is the item count here: the first and the last item get the wider outer padding
        when (adapterPosition) {
            0 -> {
                itemView.setPadding(UIUtils.dip2px(16, context), 0, UIUtils.dip2px(12, context), 0)
            }
            position - 1 -> {
                itemView.setPadding(0, 0, UIUtils.dip2px(16, context), 0)
            }
            else -> {
                itemView.setPadding(0, 0, UIUtils.dip2px(12, context), 0)
            }
        }
        XImageLoader.getInstance().displayImage(t.cover, coverView)
        titleView.text = t.name
        // The badge shows only for a positive red-dot count; INVISIBLE keeps its space in the
        // layout.
        badgeView.visibility = if (t.redDot > 0) View.VISIBLE else View.INVISIBLE
        // The listener captures t, so a click uses the status that was bound when the listener was
        // set.
        itemView.setOnClickListener { onItemClick(this, t, it) }
    }

    override fun getNextHandler(): ITrackHandler? {
        return parentHandler
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 5502).isSupported) {
            return
        }
        // Example: adapterPosition 2 with redDot 3 gives rank 3 and is_redspot "1". With no status
        // bound, id and name are null and is_redspot is "0". A null event gets no parameters.
        event
                ?.addParams("rank", adapterPosition + 1)
                ?.addParams("position", "my_hashtag")
                ?.addParams("hashtag_id", circleStatus?.id)
                ?.addParams("hashtag_name", circleStatus?.name)
                ?.addParams("is_redspot", if ((circleStatus?.redDot ?: 0) > 0) "1" else "0")
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        parentHandler = handler
    }

}
