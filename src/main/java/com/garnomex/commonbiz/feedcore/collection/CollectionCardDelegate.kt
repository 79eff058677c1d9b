package com.garnomex.commonbiz.feedcore.collection

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

/**
 * Delegate for feed items whose tl_type is "collection_card". requestScene goes to every view
 * holder it creates and from there to the detail screen.
 */
class CollectionCardDelegate(private val requestScene: String?) : SimpleDelegate<Any, ListViewHolder<Any>>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Expects every item to be a Feed, since the cast is unchecked.
     */
    override fun accept(data: Any, pos: Long): Boolean {
        return isCollectionCard(data as Feed, pos)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    override fun onViewAttachedToWindow(holder: ListViewHolder<Any>?) {
        markFullSpan(holder as CollectionCardViewHolder)
    }

    override fun onViewVisibilityChanged(holder: ListViewHolder<Any>?, isVisible: Boolean, initial: Boolean) {
        logVisibilityChange(holder as CollectionCardViewHolder, isVisible, initial)
    }

    override fun handleViewTrackEvent(holder: ListViewHolder<Any>, trackEvent: Event?) {
        fillTrackParams(holder as CollectionCardViewHolder, trackEvent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CollectionCardViewHolder {
        // When patchRedirect handles the call, its result replaces the body. Every method below
        // follows the same pattern.
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 19170)
        if (proxyResult.isSupported) {
            return proxyResult.result as CollectionCardViewHolder
        }
        return CollectionCardViewHolder.create(inflater, parent, requestScene)
    }

    fun isCollectionCard(feed: Feed, pos: Long): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(feed, pos), this, patchRedirect, false, 19172)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // The type tag alone is not enough. The tracking and binding code dereference
        // collectionDetail, so a card also needs it to be non-null.
        return feed.tl_type == "collection_card" && feed.collectionDetail != null
    }

    fun fillTrackParams(holder: CollectionCardViewHolder, trackEvent: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, trackEvent), this, patchRedirect, false, 19173).isSupported) {
            return
        }
        super.handleViewTrackEvent(holder, trackEvent)
        val feed = holder.data as Feed? ?: return

        // Capped at the three cover slots. For example, 5 items gives 3, 2 items gives 2, and a
        // null list gives 0.
        val previewCount = minOf((holder.data as Feed?)?.collectionDetail?.items?.size ?: 0, 3)
        trackEvent?.addParams("pic_show_cnt", previewCount)
        // collectionDetail is used without a null check because accept only admits feeds where it
        // is non-null.
        trackEvent?.addParams("author_id", feed.collectionDetail.user.uid)
        trackEvent?.addParams("set_id", feed.collectionDetail.id)
        trackEvent?.addParams("set_name", feed.collectionDetail.title)
        trackEvent?.addParams("rank", holder.adapterPosition)
        // A non-empty logParams is parsed as a JSON object and merged into the event. Text that is
        // not a valid object throws JSONException here.
        if (!TextUtils.isEmpty(feed.collectionDetail.logParams) && trackEvent != null) {
            trackEvent.addParams(JSONObject(feed.collectionDetail.logParams))
        }
        trackEvent?.addParams("request_id", feed.requestID)
    }

    fun logVisibilityChange(holder: CollectionCardViewHolder, isVisible: Boolean, initial: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(holder, (if (isVisible) 1 else 0).toByte(), (if (initial) 1 else 0).toByte()),
                this,
                patchRedirect,
                false,
                19169
            ).isSupported
        ) {
            return
        }
        super.onViewVisibilityChanged(holder, isVisible, initial)
        val feed = holder.data as Feed? ?: return
        if (isVisible) {
            // Marked on every transition to visible, initial or not, before the event is logged.
            feed.impressed = true
            try {
                val event = Event.create("serial_impression")
                // Any exception from creating or logging the impression is caught and dropped, so
                // visibility handling still completes.
                EventLogger.log(holder, event)
            } catch (e: Exception) {
            }
        }
    }

    fun markFullSpan(holder: CollectionCardViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, patchRedirect, false, 19171).isSupported) {
            return
        }
        // Only staggered-grid params get isFullSpan, so the card spans every column. Other layout
        // params are left as they are.
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams ?: return
        (lp as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}
