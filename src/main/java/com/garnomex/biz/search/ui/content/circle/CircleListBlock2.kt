/*
 * Renders a vertical list of user info cards inside a LinearLayout, one card per SearchUserProps
 * item. Each render reuses the cards inflated earlier, hides any surplus and inflates more when
 * there are more items than cards. Each card gets a click handler that opens the topic page,
 * button handlers that follow or unfollow, and impression tracking. Impression and stay-time
 * events share impressionStartTimeMap, keyed by uid, so the hidden callback can measure how long a
 * card was shown. Every track handler adds the card position as sub_rank and merges the item's
 * logParam JSON into the event.
 */
package com.garnomex.biz.search.ui.content.circle

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.biz.search.ui.content.circle.SearchUserBlock.SearchUserProps
import com.garnomex.commonbiz.widget.infocard.UserInfoNoRightCard
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.list.Runner
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.common.utility.Logger
import org.json.JSONObject

class CircleListBlock2 : Block<CircleListBlock2.CircleListProps>() {
    companion object {
        /**
         * Lets the nested listener classes emit through the block; at the call sites the trailing
         * lambda is the runner that carries the follow or unfollow call.
         */
        fun dispatchAction(block: CircleListBlock2, action: Action, runner: Runner) {
            block.emitUiAction(action, runner)
        }

        /**
         * Gives the nested track handlers access to the private addParamsFromJson.
         */
        fun addEventParams(block: CircleListBlock2, event: Event, logParam: String?) {
            block.addParamsFromJson(event, logParam) // 透传logParam参数
        }

        /**
         * Opens the topic page for prop.uid with source "card_content"; the handler adds sub_rank
         * and logParam to events logged through it.
         */
        private fun onCardClicked(
            context: Context,
            prop: SearchUserProps,
            block: CircleListBlock2,
            position: Int,
            view: View?
        ) {
            FeedManager.getInstance().secondaryStyle.openTopicPage(
                context,
                "card_content",
                CardClickTrackHandler(block, position, prop),
                prop.uid
            )
        }

        /**
         * When the card becomes visible, this stores a start time and logs user_impression; when
         * it is hidden, it logs profile_list_staytime. For example, shown at 1000 ms and hidden at
         * 4500 ms gives stay_time 3500.
         */
        private fun onImpressionVisibilityChanged(block: CircleListBlock2, prop: SearchUserProps, position: Int, visible: Boolean) {
            if (visible) {
                block.impressionStartTimeMap[prop.uid] = System.currentTimeMillis()
                val event = Event.create("user_impression")
                EventLogger.log(
                    ImpressionTrackHandler(block, position, prop),
                    event
                )
            } else {
                // A uid with no stored start time reads as 0, so a hidden callback without a prior
                // visible callback logs nothing.
                val startTime = block.impressionStartTimeMap[prop.uid] ?: 0L
                if (startTime > 0) {
                    val event = Event.create("profile_list_staytime")
                    // 曝光时长
                    event.addParams("stay_time", (System.currentTimeMillis() - block.impressionStartTimeMap[prop.uid]!!))
                    EventLogger.log(
                        StayTimeTrackHandler(block, position, prop),
                        event
                    )
                }
            }
        }
    }

    /**
     * Cards in inflation order, so cards[i] is bound to items[i] of the current render; surplus
     * cards stay here while hidden.
     */
    private val cards = mutableListOf<UserInfoNoRightCard>()
    private var circleListContainer: LinearLayout? = null

    /**
     * Supplied from outside; while it is null, bindImpression binds nothing. Set it before
     * renderProps for impressions to be tracked.
     */
    private var impressionManager: ImpressionManager<*>? = null
    val holder get() = impressionManager
    fun setImpressionManager(manager: ImpressionManager<*>?) {
        impressionManager = manager
        if (manager == null && Logger.debug()) {
            Logger.d("Block", "search user: recycle impression manager")
        }
    }
    /**
     * Keyed by uid, so two items with the same uid share one start time.
     */
    private val impressionStartTimeMap: HashMap<String, Long> = HashMap()

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.search_content_circle_list_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        circleListContainer = view.findViewById(R.id.circle_list_container)
    }

    /**
     * Only the USER_REFRESH int payload is accepted by this block.
     */
    override fun acceptPayload(payload: Any): Boolean {
        return (payload is Int && payload == FeedActionTypes.ItemActionTypes.USER_REFRESH)
    }

    override fun renderProps(props: CircleListProps) {
        val items = props.items
        // Null or empty items drop both the views and the card list, so the next non-empty render
        // inflates every container anew.
        if (items.isNullOrEmpty()) {
            circleListContainer?.removeAllViews()
            cards.clear()
            return
        }

        // Reuse pass: the first min(cards.size, items.size) cards are rebound and the rest hidden
        // but kept. With 5 cards and 3 items, cards 3 and 4 go GONE and i ends at 5. With 2 cards
        // and 4 items, both are rebound and i ends at 2.
        var i = 0
        while (i < cards.size) {
            val card = cards[i]
            // The card's direct parent is what gets hidden, shown and bound for impressions.
            val parentContainer = card.parent as View
            if (i >= items.size) {
                parentContainer.visibility = View.GONE
                i++
                continue
            }
            val item = items[i]
            bindImpression(parentContainer, item, i)
            bindCard(card, item, i)
            // Needed because an earlier render with fewer items may have set this container to
            // GONE.
            parentContainer.visibility = View.VISIBLE
            item.bindUserCard(card)
            i++
        }

        // After the reuse pass i equals cards.size, so this inflates only the missing containers;
        // with surplus cards the range is empty.
        for (index in i until items.size) {
            val item = items[index]
            // Inflated without attaching to the root, then added explicitly so the container
            // becomes the next child in order.
            val container = LayoutInflater.from(context).inflate(R.layout.search_user_tab_item, circleListContainer, false)
            circleListContainer?.addView(container)

            // Impression is bound here when a container is first inflated; the reuse pass
            // rebinds it with the current prop and position.
            bindImpression(container, item, index)
            val card: UserInfoNoRightCard = container.findViewById(R.id.search_user_info_card)
            bindCard(card, item, index)

            item.bindUserCard(card)
            // Appending keeps the index in cards equal to the item index used for sub_rank.
            cards.add(card)
        }
    }

    /**
     * Binds only if the container implements ImpressionView and holder is non-null. The listener
     * captures the prop and position given at bind time.
     */
    private fun bindImpression(container: View, prop: SearchUserProps, position: Int) {
        (container as? ImpressionView)?.let {
            holder?.bindEventImpression(
                SimpleImpressionItem(),
                it,
                OnVisibilityChangedListener { visible ->
                    onImpressionVisibilityChanged(this, prop, position, visible)
                })
        }
    }

    /**
     * Both listeners are replaced on every bind, so a reused card reports the current prop and
     * position.
     */
    private fun bindCard(card: UserInfoNoRightCard, prop: SearchUserProps, position: Int) {
        val context = card.context
        card.setBtnClickListener(CardActionListener(this, context, prop, position))
        card.setOnClickListener { view ->
            onCardClicked(context, prop, this, position, view)
        }
    }

    /**
     * Copies the keys of the logParam JSON object into the event; a null or empty string adds
     * nothing.
     */
    private fun addParamsFromJson(event: Event, jsonString: String?) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                event.addParams(JSONObject(jsonString))
            }
        } catch (e: Exception) {
            // 忽略无法解析的logParam
        }
    }
    /**
     * Null or empty items clear the list in renderProps.
     */
    class CircleListProps {
        var items: List<SearchUserProps>? = null
    }

    /**
     * The card's button calls onSelect to follow and onDeselect to unfollow prop.uid. Each call is
     * passed as the runner of a USER_CARD_ACTION action.
     */
    class CardActionListener(
        private val block: CircleListBlock2,
        private val context: Context,
        private val prop: SearchUserProps,
        private val position: Int
    ) : UserInfoNoRightCard.OnActionClickListener {

        override fun onSelect() {
            dispatchAction(
                block,
                Action.obtain(FeedActionTypes.FeedListActionTypes.USER_CARD_ACTION)
            ) {
                trackFirstAction(
                    context,
                    prop,
                    block,
                    position
                )
            }
        }

        override fun onDeselect() {
            dispatchAction(
                block,
                Action.obtain(FeedActionTypes.FeedListActionTypes.USER_CARD_ACTION)
            ) {
                trackSecondAction(
                    context,
                    prop,
                    block,
                    position
                )
            }
        }

        companion object {
            private fun trackFirstAction(
                context: Context,
                prop: SearchUserProps,
                block: CircleListBlock2,
                position: Int
            ) {
                FeedManager.getInstance().secondaryStyle.follow(
                    context,
                    "card_action",
                    CardFirstActionTrackHandler(
                        block,
                        position,
                        prop
                    ),
                    prop.uid
                )
            }

            private fun trackSecondAction(
                context: Context,
                prop: SearchUserProps,
                block: CircleListBlock2,
                position: Int
            ) {
                FeedManager.getInstance().secondaryStyle.unfollow(
                    context,
                    "card_action",
                    CardSecondActionTrackHandler(
                        block,
                        position,
                        prop
                    ),
                    prop.uid
                )
            }

        }

        /**
         * Adds sub_rank and logParam to the follow event.
         */
        class CardFirstActionTrackHandler(
            private val block: CircleListBlock2,
            private val position: Int,
            private val prop: SearchUserProps
        ) : TrackHandlerWrapper(block) {
            override fun handleTrackEvent(event: Event) {
                event.addParams("sub_rank", position)
                // 透传logParam
                addEventParams(block, event, prop.logParam)
            }
        }

        /**
         * Adds sub_rank and logParam to the unfollow event.
         */
        class CardSecondActionTrackHandler(
            private val block: CircleListBlock2,
            private val position: Int,
            private val prop: SearchUserProps
        ) : TrackHandlerWrapper(block) {
            override fun handleTrackEvent(event: Event) {
                event.addParams("sub_rank", position)
                // 透传logParam参数
                addEventParams(block, event, prop.logParam)
            }
        }
    }

    /**
     * Adds sub_rank and logParam to the event logged when a card is clicked.
     */
    class CardClickTrackHandler(
        private val block: CircleListBlock2,
        private val position: Int,
        private val prop: SearchUserProps
    ) : TrackHandlerWrapper(block) {
        override fun handleTrackEvent(event: Event) {
            event.addParams("sub_rank", position)
            // 透传logParam参数
            addEventParams(block, event, prop.logParam)
        }
    }

    /**
     * Adds sub_rank, author_id and logParam to the user_impression event.
     */
    class ImpressionTrackHandler(
        private val block: CircleListBlock2,
        private val position: Int,
        private val prop: SearchUserProps
    ) : TrackHandlerWrapper(block) {
        override fun handleTrackEvent(event: Event) {
            event.addParams("sub_rank", position)
            event.addParams("author_id", prop.uid)
            // 透传logParam
            addEventParams(block, event, prop.logParam)
        }
    }

    /**
     * Adds sub_rank, author_id and logParam to the profile_list_staytime event.
     */
    class StayTimeTrackHandler(
        private val block: CircleListBlock2,
        private val position: Int,
        private val prop: SearchUserProps
    ) : TrackHandlerWrapper(block) {
        override fun handleTrackEvent(event: Event) {
            event.addParams("sub_rank", position)
            event.addParams("author_id", prop.uid)
            // 透传logParam
            addEventParams(block, event, prop.logParam)
        }
    }
}
