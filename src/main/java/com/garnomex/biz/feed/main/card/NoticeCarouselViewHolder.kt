/*
 * Shows a feed's notices as rotating text in a TextCarouselView and reports clicks and impressions
 * for whichever notice is on screen. bindFeed loads the texts and installs click and text-change
 * callbacks that map the carousel index back to a notice. It then registers the item view with the
 * impression manager stored by bindImpression and starts rotation. Visibility changes start or
 * cancel the carousel. Each notice logs banner_impression at most once, through its isImpressed
 * flag.
 */
package com.garnomex.biz.feed.main.card

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.Notice
import com.garnomex.commonbiz.widget.TextCarouselView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class NoticeCarouselViewHolder(itemView: View) : ListViewHolder<Feed>(itemView) {
    override fun onRecycled() {}

    private val carouselView: TextCarouselView
    /**
     * Stored by bindImpression and read in bindFeed, so it must be set before binding for the
     * visibility listener to be attached.
     */
    private var impressionManager: ImpressionManager<*>? = null
    override fun bindData(o: Feed) {
        bindFeed(o)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, quickRedirect, false, 5307).isSupported) {
            return
        }
        // An equal feed is not rebound, which also avoids replacing the callbacks and restarting
        // the carousel.
        if (feed == data) {
            return
        }
        super.bindData(feed)

        // data
        val noticeDetail = feed.noticeDetail
        // Null content becomes an empty string rather than being dropped, so text positions stay
        // aligned with the notice indices the callbacks use; notices A, one with null content, and
        // C give A, empty, C, and index 2 still means C.
        var texts: List<String>? = noticeDetail?.notices?.map { notice -> notice.content ?: "" }
        // A feed without notice data shows an empty carousel.
        if (texts == null) {
            texts = ArrayList()
        }
        carouselView.textList = texts
        carouselView.carouseInterval = CAROUSEL_INTERVAL

        // listener
        carouselView.setOnClickListener { view ->
            val noticeDetail1 = feed.noticeDetail
            // The notice is looked up at click time from the current carousel index. With no
            // notice, nothing opens and logNoticeEvent logs nothing; a notice without a link still
            // logs banner_click.
            val notice = noticeDetail1?.notices?.safeGet(carouselView.carouselIndex)
            notice?.link?.let { link -> DeepLinkDispatcher2.openDeepLink(context, Uri.parse(link), true) }
            logNoticeEvent("banner_click", notice)
        }
        // Each time the shown text changes, the notice at the new index is marked impressed, which
        // logs it only the first time.
        carouselView.onTextChange = { index: Int ->
            val noticeDetail1 = feed.noticeDetail
            val notice = noticeDetail1?.notices?.safeGet(index)
            onCarouselNoticeChanged(this@NoticeCarouselViewHolder, notice)
        }
        // If itemView is not an ImpressionView, the return leaves bindFeed here, before the
        // startCarousel call below.
        impressionManager?.also { e->
            e.bindEventImpression(SimpleImpressionItem(),
                    itemView as? ImpressionView ?: return,
                    OnVisibilityChangedListener { visible: Boolean -> onVisibilityChanged2(this@NoticeCarouselViewHolder, feed, visible) }
            )
        }
        // Rotation starts only after the callbacks are installed, so the first text change is
        // already reported.
        carouselView.startCarousel()
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, quickRedirect, false, 5311).isSupported) {
            return
        }
        super.handleTrackEvent(event)
        // These fixed parameters are added after the parent's handling of the event.
        event.addParams("banner_impression_type", "base_banner")
        event.addParams("position", "main_banner")
    }

    override fun bindImpression(impressionManager: ImpressionManager<*>?, visibilityListener: ListViewHolder.VisibilityListener<*, *>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(impressionManager, visibilityListener), this, quickRedirect, false, 5312).isSupported) {
            return
        }
        super.bindImpression(impressionManager, visibilityListener)
        this.impressionManager = impressionManager
    }

    private fun logNoticeEvent(eventName: String?, notice: Notice?) {
        if (PatchProxy.proxy(arrayOf<Any?>(eventName, notice), this, quickRedirect, false, 5309).isSupported) {
            return
        }
        if (notice == null) {
            return
        }
        val event = Event.create(eventName)
        val logParam = notice.logParam
        // A null or empty logParam skips JSON parsing, and the bare event is logged.
        if (!logParam.isNullOrEmpty()) {
            event.addParams(JSONObject(logParam))
        }
        EventLogger.log(this, event)
    }

    private fun markImpressed(notice: Notice?) {
        if (PatchProxy.proxy(arrayOf<Any?>(notice), this, quickRedirect, false, 5308).isSupported) {
            return
        }
        // The flag lives on the notice model, so a notice stays deduplicated when the carousel
        // wraps around; with three notices, the fourth change revisits the first and logs nothing.
        if (notice == null || notice.isImpressed) return

        // log event
        logNoticeEvent("banner_impression", notice)
        notice.isImpressed = true
    }

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Applied to the carousel on every bind, with the same value for all holders.
         */
        const val CAROUSEL_INTERVAL: Long = 3000

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): NoticeCarouselViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, quickRedirect, false, 5303)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as NoticeCarouselViewHolder
            } else NoticeCarouselViewHolder(inflater.inflate(R.layout.biz_feed_notice_layout, parent, false))
        }

        private fun onCarouselNoticeChanged(holder: NoticeCarouselViewHolder, notice: Notice?) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, notice), null, quickRedirect, true, 5306).isSupported) {
                return
            }
            holder.markImpressed(notice)
        }

        private fun onVisibilityChanged2(holder: NoticeCarouselViewHolder, feed: Feed, visible: Boolean) {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(holder, feed, visible), null, quickRedirect, true, 5313)
            if (patchProxyResult.isSupported) {
                return
            }
            // Becoming visible restarts rotation and marks the notice at the current index
            // impressed; becoming hidden only cancels rotation.
            if (visible) {
                holder.carouselView.startCarousel()
                val notice = feed.noticeDetail?.notices?.safeGet(holder.carouselView.carouselIndex)
                holder.markImpressed(notice)
            } else {
                holder.carouselView.cancelCarousel()
            }
        }
    }

    init {
        // Looked up once, so the layout inflated by create must contain feed_notice_carouse_view.
        carouselView = itemView.findViewById(R.id.feed_notice_carouse_view)
    }
}
