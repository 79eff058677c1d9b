/*
 * Renders a vertical list of circle cards inside a LinearLayout, reusing cards from earlier
 * renders and inflating new ones only when the incoming list is longer. renderProps drives the
 * work. For each shown circle, bindCard wires click and follow or unfollow handlers, and
 * bindImpression wires visibility tracking. Both report events carrying the card's position as
 * sub_rank and the circle's extra JSON parameters through addJsonParams. onViewCreated must run
 * before renderProps so the container exists, and impression tracking only happens while
 * impressionManager is set.
 */
package com.garnomex.biz.search.ui.content.circle

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.common.utility.Logger
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * 以列表形式展示Circle
 *
 */
class CircleListBlock : Block<CircleListBlock.Props>() {
    /**
     * Null until onViewCreated; before that the ?. calls skip removing and adding views.
     */
    private var circleContainer: LinearLayout? = null
    /**
     * Cards inflated so far, in display order, so index i matches circle i of the last render.
     * Each card's parent is its item root view. Cards are dropped only when an empty list clears
     * everything.
     */
    private val circleCards: ArrayList<CircleInfoCard> = arrayListOf()

    /**
     * Milliseconds at which each circle id last became visible. A hide event reads it to compute
     * stay_time. Entries are overwritten but never removed.
     */
    private val impressionStartTimeMap: HashMap<String, Long> = hashMapOf()

    /**
     * When null, bindImpression binds nothing, so no impression or stay-time events are sent.
     */
    var impressionManager: ImpressionManager<*>? = null
        set(value) {
            field = value
            if (value == null && Logger.debug()) {
                Logger.d("Block", "search circle: recycle impression manager")
            }
        }

    class Props {
        var circles: List<HotCircleBlock.HotCircleProps>? = null
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(com.garnomex.biz.search.R.layout.search_content_circle_list_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        circleContainer = view.findViewById(R.id.circle_list_container)
    }

    /**
     * Only the integer UPDATE_CIRCLE payload is accepted; any other type or value returns false.
     */
    override fun acceptPayload(payload: Any): Boolean {
        if (payload is Int && payload == FeedActionTypes.ItemActionTypes.UPDATE_CIRCLE) return true
        return false
    }

    /**
     * Example: with 3 cached cards and 5 circles, cards 0 to 2 are rebound and shown, then items 3
     * and 4 are inflated and appended. With 5 cards and 2 circles, cards 2 to 4 are set to GONE
     * rather than removed, so later renders can reuse them.
     */
    override fun renderProps(props: Props) {
        val hasCircles = !props.circles.isNullOrEmpty()
        if (!hasCircles) {
            // 没有圈子信息,remove掉容器里面所有子元素
            circleContainer?.removeAllViews()
            circleCards.clear()
            return
        }
        // The list was already checked as non-empty; this line only gives a non-null local.
        val circles = props.circles ?: return
        // 绑定数据到剩余可以复用的view上
        for (i in circleCards.indices) {
            val card = circleCards[i]
            // Visibility is switched on the parent item view because that is the view held by the
            // container, not the card itself.
            val cardContainer = card.parent as View
            // 如果剩余可以复用的view多余我们要展示的圈子,那么隐藏掉多余的view
            if (i >= circles.size) {
                cardContainer.visibility = View.GONE
                continue
            }
            val circle = circles[i]
            bindCard(card, circle, i)
            bindImpression(cardContainer, circle, i)
            cardContainer.visibility = View.VISIBLE
            circle.bindCircleInfo(circleCards[i])
        }
        // 如果要展示的圈子多于CardView数量,那么就往container里面add
        for (i in circleCards.size until circles.size) {
            val circle = circles[i]
            val circleContainerView = LayoutInflater.from(context)
                .inflate(R.layout.search_circle_layout_hot_circle_item, circleContainer, false)
            circleContainer?.addView(circleContainerView)
            bindImpression(circleContainerView, circle, i)
            val card =
                circleContainerView.findViewById<CircleInfoCard>(R.id.search_circle_info_card)
            bindCard(card, circle, i)
            circle.bindCircleInfo(card)
            // 记录在集合里面
            circleCards.add(card)
        }
    }

    /**
     * Only views implementing ImpressionView are tracked; other views are skipped silently. rank
     * is the circle's position and is sent as sub_rank.
     */
    private fun bindImpression(view: View, circle: HotCircleBlock.HotCircleProps, rank: Int) {
        val impressionView = if (view is ImpressionView) view else null
        if (impressionView != null) {
            val manager = impressionManager
            manager?.bindEventImpression(SimpleImpressionItem(), impressionView,
                OnVisibilityChangedListener { isVisible ->
                    if (isVisible) {
                        // Overwrites any earlier start for this id, so two visible items with the
                        // same circle id share one entry.
                        impressionStartTimeMap[circle.circleId] = System.currentTimeMillis()
                        val event = Event.create("hashtag_impression")
                        EventLogger.log(object : TrackHandlerWrapper(this@CircleListBlock) {
                            override fun handleTrackEvent(event: Event) {
                                event.addParams("sub_rank", rank)
                                event.addParams("hashtag_id", circle.circleId)
                                event.addParams("hashtag_name", circle.name)
                                addJsonParams(event, circle.extraInfo)
                            }
                        }, event)
                    } else {
                        // A missing entry counts as 0, so a hide with no earlier show logs
                        // nothing.
                        if ((impressionStartTimeMap[circle.circleId] ?: 0L) > 0L) {
                            val event = Event.create("hashtag_list_staytime")
                            event.addParams(
                                "stay_time",
                                System.currentTimeMillis() - impressionStartTimeMap[circle.circleId]!!
                            )
                            EventLogger.log(object : TrackHandlerWrapper(this@CircleListBlock) {
                                override fun handleTrackEvent(event: Event) {
                                    event.addParams("sub_rank", rank)
                                    event.addParams("hashtag_id", circle.circleId)
                                    event.addParams("hashtag_name", circle.name)
                                    addJsonParams(event, circle.extraInfo)
                                }
                            }, event)
                        }
                    }
                })
        }
    }


    /**
     * Listeners are replaced on every bind, so a reused card reports the rank and circle of its
     * latest binding.
     */
    private fun bindCard(
        card: CircleInfoCard,
        circle: HotCircleBlock.HotCircleProps,
        rank: Int
    ) {
        val context = card.context
        card.setActionBtnListener(object : CircleInfoCard.ActionListener {
            override fun onSelect() {
                // Select and deselect both emit the same FOLLOW_CIRCLE action; they differ only in
                // whether the block runs follow or unfollow.
                this@CircleListBlock.emitUiAction(
                    Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW_CIRCLE)
                ) {
                    FeedManager.getInstance().secondaryStyle.followCircle("card_action",
                        object : TrackHandlerWrapper(this@CircleListBlock) {
                            override fun handleTrackEvent(event: Event) {
                                event.addParams("sub_rank", rank)
                                addJsonParams(event, circle.extraInfo)
                            }
                        },
                        circle.circleId, circle.name, circle.type)
                }
            }

            override fun onDeselect() {
                this@CircleListBlock.emitUiAction(
                    Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW_CIRCLE)
                ) {
                    FeedManager.getInstance().secondaryStyle.unfollowCircle("card_action",
                        object : TrackHandlerWrapper(this@CircleListBlock) {
                            override fun handleTrackEvent(event: Event) {
                                event.addParams("sub_rank", rank)
                                addJsonParams(event, circle.extraInfo)
                            }
                        },
                        circle.circleId, circle.name, circle.type)
                }
            }
        })
        card.setOnClickListener {
            // Only a type exactly equal to "event" opens by description; every other type opens by
            // id, name and type. TextUtils.equals returns false for a null type here, so a null
            // type goes to openCircle.
            if (TextUtils.equals(circle.type, "event")) {
                FeedManager.getInstance().secondaryStyle.openEvent(context, "card_content",
                    object : TrackHandlerWrapper(this@CircleListBlock) {
                        override fun handleTrackEvent(event: Event) {
                            event.addParams("sub_rank", rank)
                            addJsonParams(event, circle.extraInfo)
                        }
                    }, circle.description)
            } else {
                FeedManager.getInstance().secondaryStyle.openCircle(context, "card_content",
                    object : TrackHandlerWrapper(this@CircleListBlock) {
                        override fun handleTrackEvent(event: Event) {
                            event.addParams("sub_rank", rank)
                            addJsonParams(event, circle.extraInfo)
                        }
                    }, circle.circleId, circle.name, circle.type)
            }
        }
    }

    /**
     * Merges the params of a JSON object string into the event. A null or empty string adds
     * nothing, and a parse error is swallowed, so the event is still logged without the extras.
     */
    private fun addJsonParams(event: Event, paramsJsonStr: String?) {
        try {
            //有可能会因为提供不了json字符串而导致异常,直接catch住,表示没有值,就好了
            if (!TextUtils.isEmpty(paramsJsonStr)) {
                event.addParams(JSONObject(paramsJsonStr))
            }
        } catch (e: Exception) {
        }
    }
}
