/*
 * Feeds a RecyclerView of circle cards for the selected catalog. Each row shows a cover, name,
 * follower count, slogan and follow button, and an optional footer spacer sits at position
 * cards.size. A full bind wires the impression callback, tracking handler, 1-based rank and
 * catalog name into the holder, while a payload holding an ExploreCard takes the lighter
 * updateCard path. The holder keeps its current card in a field that click handlers and
 * handleTrackEvent read when they run, so opening, following and tracking act on the latest bound
 * or updated card. Every overridden method first lets PatchProxy take over the call.
 */
package com.garnomex.biz.circle.main.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.explore.ExploreListData
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.list.impression.ImpressionViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CircleCardAdapter(
    private val context: Context,
    private val impressionManager: SimpleImpressionManager
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    val cardViewType = 1
    val spaceViewType = 0

    /**
     * Its name is sent as branch_page both in impression events and in each holder's tracking,
     * read at the moment of binding or logging.
     */
    var selectedCatalog: ExploreListData.ExploreCatalog? = null
    var cards: ArrayList<ExploreListData.ExploreCard>? = null
    var extraItemCount = 0

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf(parent, viewType), this, changeQuickRedirect, false, 2935)
        if (result.isSupported) return result.result as RecyclerView.ViewHolder
        return if (viewType == spaceViewType) {
            val space = Space(context)
            val margin = context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height)
            space.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                margin
            )

            CircleSpacerViewHolder(space)
        } else {
            val view = inflater.inflate(R.layout.explore_layout_carditem_circle, parent, false)
            CircleCardViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, changeQuickRedirect, false, 2933).isSupported) return 
        
        // Precondition: position must be below cards.size. The payload overload screens out the
        // footer before delegating here, so a direct call with the footer position would reach an
        // out-of-range get.
        val card = cards?.get(position) ?: return
        if (holder is CircleCardViewHolder) {
            // The callback captures this card and position, so impression reports carry the rank
            // from this bind. The adapter then becomes the holder's next track handler.
            holder.bindImpression(impressionManager) { visible -> reportCardImpression(card, position, visible) }
            holder.nextHandler = this
            // Rank is 1-based: position 0 gives rank 1, which matches the rank in the impression
            // event.
            holder.rank = position + 1
            holder.branchPage = selectedCatalog?.name
            holder.bindCard(context, card)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf(holder, position, payloads), this, changeQuickRedirect, false, 2936).isSupported) return 
        // RecyclerView binds through this overload, so returning here for the spacer keeps the
        // footer position away from the card lookup in the two-argument version.
        if (holder is CircleSpacerViewHolder) return
        
        // Only the first payload is examined. Any other payload, or none at all, falls back to a
        // full rebind.
        if (payloads.isNotEmpty() && payloads[0] is ExploreListData.ExploreCard) {
            if (holder is CircleCardViewHolder) {
                holder.updateCard(payloads[0] as ExploreListData.ExploreCard)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 2934)
        if (result.isSupported) return result.result as Int
        // Positions within the data are cards; positions past the data are footer space.
        return if (position >= (cards?.size ?: 0)) {
            spaceViewType
        } else {
            cardViewType
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2937)
        if (result.isSupported) return result.result as Int
        // Null cards give 0 regardless of the footer; 3 cards with the footer give 4.
        return cards?.let { it.size + extraItemCount } ?: 0
    }

    fun showFooter(show: Boolean) {
        extraItemCount = if (show) 1 else 0
    }

    override fun handleTrackEvent(event: Event?) {
    }

    /**
     * Logs only when the row becomes visible (impression true). The hashtag fields come from the
     * card's circleStatus, and rank is position + 1.
     */
    private fun reportCardImpression(card: ExploreListData.ExploreCard, position: Int, impression: Boolean) {
        if (PatchProxy.proxy(arrayOf(this, card, position, (if (impression) 1 else 0).toByte()), null, changeQuickRedirect, true, 2938).isSupported) return 
        if (impression) {
            EventLogger.log(this, card.circleStatus?.let {
                Event.create("hashtag_impression")
                    .addParams("branch_page", selectedCatalog?.name)
                    .addParams("hashtag_name", it.name)
                    .addParams("hashtag_id", it.id)
                    .addParams("is_followed", if (it.followStatus) 1 else 0)
                    .addParams("recommendation_type", it.recommendationType)
                    .addParams("rank", position + 1)
            })
        }
    }

    class CircleCardViewHolder(
        itemView: View
    ) : ImpressionViewHolder(itemView), ITrackHandler {
        /**
         * Set by bindCard and updateCard. The listeners and handleTrackEvent read it when they run
         * rather than capturing it, so they follow card swaps without being re-registered.
         */
        private var card: ExploreListData.ExploreCard? = null

        private val coverView: BcyImageView = itemView.findViewById(R.id.iv_cover)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private val followCountView: TextView = itemView.findViewById(R.id.tv_follow_count)
        private val sloganView: TextView = itemView.findViewById(R.id.tv_slogan)
        private val followButton: BcyButtonNew = itemView.findViewById(R.id.btn_follow)

        /**
         * Set to the adapter on every full bind.
         */
        private var nextHandler: ITrackHandler? = null
        override fun getNextHandler(): ITrackHandler? = nextHandler
        override fun setNextHandler(handler: ITrackHandler?) {
            nextHandler = handler
        }
        var rank = 0
        var branchPage: String? = null

        /**
         * The same grey colour is shown while the cover loads and when loading fails.
         */
        private val imageOptions = CommonImageOptions().apply {
            setImageOnFail(R.color.D_CustomGray)
            setImageOnLoading(R.color.D_CustomGray)
        }

        fun bindCard(context: Context, card: ExploreListData.ExploreCard) {
            if (PatchProxy.proxy(arrayOf(context, card), this, changeQuickRedirect, false, 2929).isSupported) return 
            // Stored before the null check, so when circleStatus is null the existing listeners,
            // which read this field, do nothing, though the views keep their earlier content.
            this.card = card
            val circle = card.circleStatus ?: return

            XImageLoader.getInstance().displayImage(circle.cover, coverView, imageOptions)

            nameView.text = circle.name

            followCountView.text = formatFollowCount(circle.followCount)

            if (circle.slogan.isNullOrEmpty()) {
                sloganView.text = ""
                sloganView.visibility = View.GONE
            } else {
                sloganView.text = circle.slogan
                sloganView.visibility = View.VISIBLE
            }

            // The button state is picked from followStatus, and updateCard uses the same two
            // values.
            followButton.state = if (circle.followStatus) 122 else 120

            // Listeners are set again on every full bind; updateCard leaves the existing ones in
            // place.
            bindClickListeners(context)
        }

        fun updateCard(newCard: ExploreListData.ExploreCard) {
            if (PatchProxy.proxy(arrayOf(newCard), this, changeQuickRedirect, false, 2932).isSupported) return 
            val circle = newCard.circleStatus ?: return

            // Compared against the previous card, which is why card is replaced only at the end.
            // An unchanged cover URL skips a new image load.
            if (circle.cover != card?.circleStatus?.cover) {
                XImageLoader.getInstance().displayImage(circle.cover, coverView, imageOptions)
            }

            nameView.text = circle.name
            followCountView.text = formatFollowCount(circle.followCount)

            if (circle.slogan.isNullOrEmpty()) {
                sloganView.text = ""
                sloganView.visibility = View.GONE
            } else {
                sloganView.text = circle.slogan
                sloganView.visibility = View.VISIBLE
            }

            followButton.state = if (circle.followStatus) 122 else 120

            card = newCard
        }

        /**
         * Below 10000 the raw number is joined with the circle_default_nickname string, so 9999
         * becomes "9999 " followed by that string. From 10000 up, the NumberFormatter text is
         * placed into circle_member_num.
         */
        private fun formatFollowCount(count: Long): String {
            val result = PatchProxy.proxy(arrayOf(count), this, changeQuickRedirect, false, 2931)
            if (result.isSupported) return result.result as String
            return if (count < 10000) {
                "$count ${itemView.resources.getString(R.string.circle_default_nickname)}"
            } else {
                itemView.resources.getString(R.string.circle_member_num, NumberFormatter.format(count))
            }
        }

        private fun bindClickListeners(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 2928).isSupported) return 
            itemView.setOnClickListener(object : DefCriticalClickListener() {
                override fun onSafeClick(v: View) {
                    if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 2926).isSupported) return 
                    card?.circleStatus?.let {
                        // Opens the circle's schema URI, then records this holder as the entrance,
                        // so the holder's handleTrackEvent is available to add its parameters.
                        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(it.schema), false)
                        EntranceManager.getInstance().setEntrance(this@CircleCardViewHolder)
                    }
                }
            })

            followButton.setOnClickListener(object : DefCriticalClickListener() {
                override fun onSafeClick(v: View) {
                    if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 2927).isSupported) return 
                    card?.circleStatus?.let {
                        // Chooses unfollow or follow from the cached followStatus and passes this
                        // holder as the track handler. The button itself is not changed here; it
                        // changes only when bindCard or updateCard runs again.
                        if (it.followStatus) {
                            CMC.getService(ICircleService::class.java).unFollowCircle(this@CircleCardViewHolder, it.id, it.name, card?.cardType)
                        } else {
                            CMC.getService(ICircleService::class.java).followCircle(this@CircleCardViewHolder, it.id, it.name, card?.cardType)
                        }
                    }
                }
            })
        }

        /**
         * Adds recommendation type, rank and branch page to the event. Nothing is added when card
         * or circleStatus is null.
         */
        override fun handleTrackEvent(event: Event?) {
            if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 2930).isSupported) return 
            card?.let {
                it.circleStatus?.let { s ->
                    event?.addParams("recommendation_type", s.recommendationType)?.addParams("rank", rank)?.addParams("branch_page", branchPage)
                }
            }
        }

        companion object {
            // Hotfix redirect slot read by PatchProxy
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * A plain ViewHolder rather than a CircleCardViewHolder, so the type checks in both bind
     * methods skip it.
     */
    class CircleSpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        // Hotfix redirect slot read by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
