/*
 * Binds one comic work Feed into a card showing the cover, an exclusive corner, the title, up to
 * three category tags, the authors, the serial status, the intro and two buttons. bindFeed fills
 * the views and wires click listeners that follow the comic, open the bookshelf, start the reader
 * or open the detail page. The card subscribes to EventBus only while it is attached to a window,
 * so the two @Subscribe handlers can switch bookButton between state 2 and state 0 when a matching
 * comic id arrives. handleTrackEvent adds the comic's name and id and the feed's log params to
 * outgoing tracking events, and onVisibilityChanged logs impressions and stay time.
 */
package com.garnomex.commonbiz.feedcore.comicwork

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.service.comic.b.ComicIdCollection
import com.garnomex.commonbiz.service.comic.b.TimedComicPayload
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.CyclicColorProvider
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButton
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.imagepipeline.common.ResizeOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ComicWorkViewHolder(itemView: View) : ListViewHolder<Feed>(itemView) {

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): ComicWorkViewHolder {
            val proxy =
                PatchProxy.proxy(arrayOf(inflater, group), this, redirect, false, 19186)
            if (proxy.isSupported) return proxy.result as ComicWorkViewHolder
            val view = inflater.inflate(R.layout.feedcore_comic_work_layout, group, false)
            return ComicWorkViewHolder(view)
        }
    }

    private val cover: BcyImageView = itemView.findViewById(R.id.feed_comic_work_cover)
    private val corner: TextView = itemView.findViewById(R.id.feed_comic_work_corner)
    private val title: TextView = itemView.findViewById(R.id.feed_comic_work_title)
    private val tags: TagView = itemView.findViewById(R.id.feed_comic_work_tag)
    private val author: TextView = itemView.findViewById(R.id.feed_comic_work_author)
    private val status: TextView = itemView.findViewById(R.id.feed_comic_work_status)
    private val intro: TextView = itemView.findViewById(R.id.feed_comic_work_intro)
    private val bookButton: BcyButton = itemView.findViewById(R.id.feed_comic_work_book)
    private val readButton: BcyButton = itemView.findViewById(R.id.feed_comic_work_read)
    /**
     * Set when the holder is constructed and reset on each visible report. If the card is hidden
     * without an earlier visible report, the stay time is measured from construction.
     */
    private var impressionStartTime: Long = System.currentTimeMillis()

    init {
        // EventBus registration follows window attachment. The isRegistered checks stop a repeated
        // attach from registering twice, which EventBus rejects. A detached card misses follow
        // events and keeps its button state until it is bound again.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@ComicWorkViewHolder)) {
                    EventBus.getDefault().register(this@ComicWorkViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (EventBus.getDefault().isRegistered(this@ComicWorkViewHolder)) {
                    EventBus.getDefault().unregister(this@ComicWorkViewHolder)
                }
            }
        })
    }

    override fun bindData(data: Feed) {
        // bindFeed calls super.bindData, which sets the data that handleTrackEvent and both
        // subscribers read.
        bindFeed(data)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(
                arrayOf(feed),
                this,
                redirect,
                false,
                19187
            ).isSupported
        ) {
            return
        }
        super.bindData(feed)
        val detail = feed.comicDetail
        XImageLoader.getInstance().displayImage(detail?.verticalCover?.imageUrl, cover, CommonImageOptions().apply {
            // Sizes the decode from cover's layout params, which come from the inflated layout.
            resizeOptions = ResizeOptions.forDimensions(cover.layoutParams.width, cover.layoutParams.height)
        })
        corner.visibility = if (detail?.isIsExclusive == true) View.VISIBLE else View.GONE
        title.text = detail?.title ?: ""
        bindTags(detail)
        val authors = StringBuilder()
        // With no userInfos, the verified name is shown instead. Otherwise every named user is
        // appended with a trailing space. For example, unames "A", null and "B" give "A B ".
        if (detail?.userInfos.isNullOrEmpty()) {
            authors.append(detail?.cpInfo?.verifiedName ?: "")
        } else {
            detail?.userInfos!!.forEach {
                // users without a name are skipped
                if (it.uname.isNullOrEmpty()) return@forEach
                authors.append(it.uname).append(" ")
            }
        }
        author.text = authors.toString()
        // Only a serialStatus of 2 shows the complete text. Any other value, or a missing detail,
        // shows the updating text.
        status.text =
                if (detail?.serialStatus == 2) App.context().getString(R.string.complete) else App.context().getString(
                    R.string.updating
                )
        intro.text = detail?.intro ?: ""
        // State 2 marks a followed comic and state 0 an unfollowed one. The click handler and both
        // subscribers use these same two values.
        bookButton.state = if (detail?.isFollowed == true) 2 else 0
        // The listener captures this bind's detail, and each rebind replaces it. In state 2 a
        // click opens the bookshelf. In any other state it follows the comic and logs
        // follow_comic, or does nothing when itemId is null. The button keeps its state here;
        // onFollowEvent sets it to 2 when a matching id arrives.
        bookButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, detail, it), null, redirect, true, 19193).isSupported) {
                return@setOnClickListener
            }
            if (bookButton.state == 2) {
                CMC.getService(IUserService::class.java).goBookshelf(context)
            } else {
                detail?.itemId?.let { itemId ->
                    CMC.getService(IComicService::class.java).followComic(itemId, context = context)
                    EventLogger.log(this, Event.create("follow_comic"))
                }
            }
        }
        readButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, detail, it), null, redirect, true, 19195).isSupported) {
                return@setOnClickListener
            }
            // A null itemId is passed on as it is. The entrance is recorded after the reader has
            // been started.
            CMC.getService(IComicService::class.java).startReader(context, detail?.itemId)
            EntranceManager.getInstance().setEntrance(this);
        }
        itemView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, detail, it), null, redirect, true, 19194).isSupported) {
                return@setOnClickListener
            }
            // Unlike startReader, this call receives an empty string when itemId is null.
            CMC.getService(IComicService::class.java).startComicDetail(context, detail?.itemId.orEmpty())
            EntranceManager.getInstance().setEntrance(this);
        }
    }

    private fun bindTags(detail: ComicDetail?) {
        if (PatchProxy.proxy(
                arrayOf(detail),
                this,
                redirect,
                false,
                19188
            ).isSupported
        ) {
            return
        }

        // With no detail, the tag view is cleared and hidden, so a reused card shows no stale
        // tags. The view is made visible again below when a detail is present.
        if (detail == null) {
            tags.reset()
            tags.visibility = View.GONE
            return
        }

        // Primary category names come first, with null names dropped. Only when there are fewer
        // than three are the secondary names appended, and then the list is cut to three. For
        // example, 2 primary and 4 secondary names give 6 names, of which the first 3 (2 primary,
        // 1 secondary) are shown. With 4 primary names, the first 3 primary names are shown.
        val tagList = detail.primaryCategory?.mapNotNullTo(arrayListOf()) { it?.name } ?: arrayListOf()
        if (tagList.size < 3) {
            detail.secondCategory?.apply {
                tagList.addAll(mapNotNull { it?.name })
            }
        }
        val tagListSubList = if (tagList.size > 3) tagList.subList(0, 3) else tagList

        // These three color pairs are handed to CyclicColorProvider as the style list for the
        // tags.
        val styleList = arrayListOf(
            TagView.TagStyle(
                ContextCompat.getColor(App.context(), R.color.D_P50),
                ContextCompat.getColor(App.context(), R.color.comic_tag_background_1)
            ),
            TagView.TagStyle(
                ContextCompat.getColor(App.context(), R.color.D_B60),
                ContextCompat.getColor(App.context(), R.color.comic_tag_background_2)
            ),
            TagView.TagStyle(
                ContextCompat.getColor(App.context(), R.color.comic_tag_3),
                ContextCompat.getColor(App.context(), R.color.comic_tag_background_3)
            )
        )
        tags.visibility = View.VISIBLE
        tags.setTagList(tagListSubList)
        tags.setStyleAdapter(CyclicColorProvider(styleList))
    }

    override fun onVisibilityChanged(visibile: Boolean, selected: Boolean) {
        // The two booleans reach PatchProxy as bytes, 1 or 0.
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    if (visibile) 1.toByte() else 0.toByte(),
                    if (selected) 1.toByte() else 0.toByte()
                ),
                this,
                redirect,
                false,
                19190
            ).isSupported
        ) {
            return
        }
        super.onVisibilityChanged(visibile, selected)
        // Becoming visible logs an impression and restarts the clock. Becoming hidden logs
        // impression_staytime with the elapsed milliseconds: for example, shown at 1000 and hidden
        // at 4500 gives a stay_time of 3500.
        if (visibile) {
            EventLogger.log(this, Event.create("impression"))
            impressionStartTime = System.currentTimeMillis()
        } else {
            EventLogger.log(this, Event.create("impression_staytime").addParams("stay_time", System.currentTimeMillis() - impressionStartTime))
        }
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(
                arrayOf(event),
                this,
                redirect,
                false,
                19189
            ).isSupported
        ) {
            return
        }
        super.handleTrackEvent(event)
        // Without a comicDetail, the event keeps only what super added.
        val detail = data.comicDetail ?: return
        event?.also {
            it.addParams("comic_name", detail.title)
            // itemId is sent under both comic_id and item_id, and the feed's requestID is attached
            // through a LogPb.
            it.addParams("comic_id", detail.itemId)
            it.addParams("item_id", detail.itemId)
            it.addParams("item_type", "comic_work")
            it.addParams(data.extLogParams)
            it.addLogObj(LogPb.create().setRequestId(data.requestID))
        }
    }

    @Subscribe
    fun onFollowEvent(event: TimedComicPayload) {
        if (PatchProxy.proxy(
                arrayOf(event),
                this,
                redirect,
                false,
                19191
            ).isSupported
        ) {
            return
        }
        val detail = data.comicDetail
        // Only a non-null itemId equal to event.comicId marks this card as followed. Events for
        // other comics leave the card unchanged.
        if (detail?.itemId != null) {
            if (event.comicId == detail.itemId) {
                bookButton.state = 2
            }
        }
    }

    @Subscribe
    fun onFavoriteEvent(event: ComicIdCollection) {
        if (PatchProxy.proxy(
                arrayOf(event),
                this,
                redirect,
                false,
                19192
            ).isSupported
        ) {
            return
        }
        val detail = data.comicDetail
        if (detail?.itemId != null) {
            // The card goes back to unfollowed when its id matches either the single comicId or
            // any entry in ids. A null ids list counts as no match.
            if (event.comicId == detail.itemId || event.ids?.contains(detail.itemId) == true) {
                bookButton.state = 0
            }
        }
    }

}
