/*
 * Builds and binds one collection card: a title, an intro, three cover slots, an info line with a
 * view count and article_num, and a follow button. Each cover comes from a type-specific feed card
 * holder rendered from one of the first three collection items, or is a rounded placeholder when
 * none fits. Taps on the card or any cover open the collection detail through ICollectionService.
 * The follow button only sends a follow or unfollow request. The new state arrives as EventBus
 * events, which the holder receives between attach and detach and applies to both the bound model
 * and the button.
 */
package com.garnomex.commonbiz.feedcore.collection

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.card.video.ArticleViewHolder
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder
import com.garnomex.commonbiz.feedcore.card.video.FeedCardViewHolder
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder
import com.garnomex.commonbiz.feedcore.card.video.RepostViewHolder
import com.garnomex.commonbiz.feedcore.card.video.VideoCoverHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectionCardViewHolder(itemView: View, private val requestScene: String?) :
    ListViewHolder<Any>(itemView),
    View.OnClickListener {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup, requestScene: String?): CollectionCardViewHolder {
            val proxyResult = PatchProxy.proxy(
                arrayOf<Any?>(inflater, parent, requestScene),
                this,
                patchRedirect,
                false,
                19174
            )
            if (proxyResult.isSupported) {
                return proxyResult.result as CollectionCardViewHolder
            }
            // Inflated without attaching to parent, because the RecyclerView adds the row itself.
            val view = inflater.inflate(R.layout.feedcore_collection_layout, parent, false)
            return CollectionCardViewHolder(view, requestScene)
        }

        /**
         * Lives in the companion, so it calls PatchProxy with a null receiver and the flag set to
         * true. It picks follow or unfollow from the current isFollowed value and passes the
         * holder. The flag and the button change later, when onFollowEvent or onUnfollowEvent
         * receives a matching event.
         */
        private fun toggleFollow(collection: Feed.Collection, holder: CollectionCardViewHolder, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(collection, holder, view),
                    null,
                    patchRedirect,
                    true,
                    19178
                ).isSupported
            ) {
                return
            }
            val collectionService = CMC.getService(ICollectionService::class.java)
            if (collection.isFollowed) {
                collectionService.unFollowCollection(collection.id, holder, null)
            } else {
                collectionService.followCollection(collection.id, holder, null)
            }
        }
    }

    /**
     * The three cover slots are filled in order from items 0, 1 and 2 of the collection.
     */
    private val coverOneLayout: FrameLayout = itemView.findViewById(R.id.feed_collection_cover_1)
    private val coverTwoLayout: FrameLayout = itemView.findViewById(R.id.feed_collection_cover_2)
    private val coverThreeLayout: FrameLayout = itemView.findViewById(R.id.feed_collection_cover_3)
    private val titleView: TextView = itemView.findViewById(R.id.feed_collection_title)
    private val introView: TextView = itemView.findViewById(R.id.feed_collection_intro)
    private val infoView: TextView = itemView.findViewById(R.id.feed_collection_info)
    private val followView: TextView = itemView.findViewById(R.id.feed_collection_follow)

    init {
        // Every attached holder receives every follow event. The handlers below ignore events for
        // other collection ids.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@CollectionCardViewHolder)) {
                    EventBus.getDefault().register(this@CollectionCardViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@CollectionCardViewHolder)
            }
        })
    }

    /**
     * Binding goes through bindCollection so PatchProxy can take it over; a non-Feed item would
     * fail this cast.
     */
    override fun bindData(data: Any?) {
        bindCollection(data as Feed?);
    }

    fun bindCollection(feed: Feed?) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, patchRedirect, false, 19179).isSupported) {
            return
        }
        // Stores the feed as the holder's data, which onClick and both event handlers read later.
        super.bindData(feed)
        val collection = feed?.collectionDetail
        titleView.text = collection?.title
        introView.text = collection?.intro

        // Each slot is cleared first because recycled holders are rebound; otherwise every bind
        // would stack another cover in the same slot.
        coverOneLayout.removeAllViews()
        // A null collection or items list yields a null detail, which createCoverView turns into a
        // placeholder.
        val feedDetail = collection?.items?.safeGet(0)
        coverOneLayout.addView(feedDetail.createCoverView())

        coverTwoLayout.removeAllViews()
        val feedDetail2 = collection?.items?.safeGet(1)
        coverTwoLayout.addView(feedDetail2.createCoverView())

        coverThreeLayout.removeAllViews()
        val feedDetail3 = collection?.items?.safeGet(2)
        coverThreeLayout.addView(feedDetail3.createCoverView())

        // A null pv counts as 0 before formatting; the formatted count and article_num fill the
        // two slots of the info string.
        val viewsText = TextUtils2.formatCount(collection?.pv?.toInt() ?: 0)
        val formattedInfo = String.format(
            context.getString(R.string.feed_core_collection_info),
            viewsText,
            collection?.article_num
        )
        infoView.text = formattedInfo
        // Tapping anywhere on the card goes to onClick and opens the collection.
        itemView.setOnClickListener(this)

        bindFollowButton(collection)
    }

    private fun Feed.FeedDetail?.createCoverView(): View {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(this),
            this@CollectionCardViewHolder,
            patchRedirect,
            false,
            19180
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as View
        }
        // Picks a cover holder by item type; a null item, or any type other than the five listed,
        // gives null. Each holder is inflated with itemView as parent, so the card's root view
        // must be a ViewGroup.
        val coverVH: FeedCardViewHolder? = when (this?.type) {
            "video" -> VideoCoverHolder.create(LayoutInflater.from(context), itemView as ViewGroup)
            "note" -> NoteViewHolder.create(LayoutInflater.from(context), itemView as ViewGroup)
            "article" -> ArticleViewHolder.create(LayoutInflater.from(context), itemView as ViewGroup)
            "ganswer" -> AnswerViewHolder.create(LayoutInflater.from(context), itemView as ViewGroup)
            "repost" -> RepostViewHolder.create(LayoutInflater.from(context), itemView as ViewGroup)
            else -> null
        }

        if (this != null && coverVH != null) {
            // Renders the item into its cover with an 8dp corner radius converted to pixels.
            coverVH.renderDetail(this, UIUtils.dip2px(8, context).toFloat(), true)
        }

        // Cover taps also go to this holder's onClick, so tapping a cover opens the collection
        // rather than that single item.
        coverVH?.itemView?.setOnClickListener(this@CollectionCardViewHolder)

        // Unsupported or missing items get a rounded placeholder image instead
        return coverVH?.itemView ?: let {
            val coverView = BcyImageView(context)
            coverView.hierarchy.roundingParams = RoundingParams.fromCornersRadius(
                UIUtils.dip2Px(coverView.context, 8f)
            )
                .setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                .setBorderWidth(UIUtils.dip2px(0.5f, App.context()).toFloat())
                .setBorderColor(
                    ContextCompat.getColor(
                        App.context(),
                        R.color.D_MidGray
                    )
                )
            coverView.hierarchy.setPlaceholderImage(R.color.D_MidGray)
            return@let coverView
        }
    }

    private fun bindFollowButton(collection: Feed.Collection?) {
        if (PatchProxy.proxy(arrayOf<Any?>(collection), this, patchRedirect, false, 19176).isSupported) {
            return
        }

        // With no collection, the button keeps whatever visibility, label and listener the
        // previous bind left.
        collection ?: return
        // Hidden when the collection's author uid equals the signed-in user's uid.
        // TextUtils.equals treats two nulls as equal, so a collection with no author uid is also
        // hidden while there is no session uid.
        followView.visibility =
            if (TextUtils.equals(
                    collection.user?.uid,
                    SessionManager.getInstance().userSession?.uid
                )
            )
                View.GONE else View.VISIBLE

        updateFollowState(collection.isFollowed)
        // The listener captures this bind's collection object, so toggleFollow reads the same
        // isFollowed flag that the event handlers update.
        followView.setOnClickListener { view -> toggleFollow(collection, this, view) }
    }

    /**
     * Changes only the button's label and colour; callers keep the model's isFollowed flag in step
     * themselves.
     */
    private fun updateFollowState(isFollowed: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (isFollowed) 1 else 0).toByte()),
                this,
                patchRedirect,
                false,
                19181
            ).isSupported
        ) {
            return
        }
        if (isFollowed) {
            followView.setText(R.string.followed)
            followView.setTextColor(ContextCompat.getColor(context, R.color.D_Gray))
        } else {
            followView.setText(R.string.follow)
            followView.setTextColor(ContextCompat.getColor(context, R.color.D_P50))
        }
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 19182).isSupported) {
            return
        }

        // Records card_content as the entrance before the detail screen is started.
        EntranceManager.getInstance().setEntrance("card_content", this)
        val fromHomeCollectionCard = 101
        val fromCollectionCard = -1
        var newExp = com.bytedance.dataplatform.experiment.a_2.F(true) ?: 0
        // entrance is fromCollectionCard (-1) only when the call above returns 1. A null result
        // becomes 0 and, like any other value, selects fromHomeCollectionCard (101).
        val entrance = if (newExp == 1) fromCollectionCard else fromHomeCollectionCard
        // The collection id and author uid come from the bound feed and are null when nothing is
        // bound; an empty string and requestScene are passed alongside.
        CMC.getService(ICollectionService::class.java).startDetail(
            context, (data as Feed?)?.collectionDetail?.id, (data as Feed?)?.collectionDetail?.user?.uid, "",
            entrance, requestScene
        )
    }

    /**
     * Writes isFollowed into the bound model as well as the button, so a later rebind of the same
     * feed shows the followed state. An event is missed while the view is detached.
     */
    @Subscribe
    fun onFollowEvent(event: CollectionIdHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 19183).isSupported) {
            return
        }
        if (event.collectionId != (data as Feed?)?.collectionDetail?.id) {
            return
        }
        (data as Feed?)?.collectionDetail?.isFollowed = true
        updateFollowState(true)
    }

    /**
     * Mirrors onFollowEvent for a CollectionKeyHolder event: a matching id clears isFollowed and
     * switches the button back to the follow label.
     */
    @Subscribe
    fun onUnfollowEvent(event: CollectionKeyHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 19177).isSupported) {
            return
        }
        if (event.collectionId != (data as Feed?)?.collectionDetail?.id) {
            return
        }
        (data as Feed?)?.collectionDetail?.isFollowed = false
        updateFollowState(false)
    }
}
