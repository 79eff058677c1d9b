/*
 * Renders the header of a ranking card, with a follow button to the right of the title and a medal
 * icon for ranks 1 to 3 at the top right. The lateinit views are assigned in the create*View
 * callbacks, so those must run before renderProps or updateProps. A full render sets follow
 * visibility, the follow label and the icon, while a follow-state payload refreshes only the
 * label. Tapping follow emits a FOLLOW action whose handler follows or unfollows depending on the
 * current state.
 */
package com.garnomex.biz.item.topwork.view.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock
import com.garnomex.lib.base.App
import com.garnomex.lib.list.action.Action

class TopWorkTitleBlock : BaseHeaderBlock<TopWorkTitleBlock.TitleProps>() {

    private lateinit var vgFollow: View
    private lateinit var tvFollow: TextView
    private lateinit var ivRankIcon: ImageView

    override fun createTitleRightView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_top_work_title_right_layout, parent, false)
        // vgFollow is the whole inflated layout, so hiding it hides everything in that layout, not
        // just the text.
        vgFollow = view
        tvFollow = vgFollow.findViewById(R.id.follow_author2)
        // onSingleClick picks out this view by comparing references.
        bindClickListeners(tvFollow)
        return vgFollow
    }

    override fun createTopRightView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_top_work_rank_number_layout, parent, false)
        ivRankIcon = view.findViewById(R.id.feed_rank_iv)
        return view
    }

    override fun renderProps(props: TitleProps?) {
        props ?: return
        if (props.hidden) {
            vgFollow.visibility = View.GONE
        } else {
            vgFollow.visibility = View.VISIBLE
            updateFollowText(props.followState)
        }
        updateRankIcon(props.rank)
        super.renderProps(props)
    }

    override fun updateProps(props: TitleProps?, payload: Any) {
        props ?: return
        // The partial path is used only when the follow view is shown and the payload is
        // FOLLOW_STATE. Any other case does a full renderProps, which also resets the rank icon
        // and the base header.
        if (!props.hidden && acceptPayload(payload)) {
            updateFollowText(props.followState)
        } else {
            renderProps(props)
        }
    }

    private fun updateFollowText(followState: String) {
        // An unlisted state changes nothing, so the label and colour from the previous binding
        // stay in place.
        when (followState) {
            "unfollow",
            "stranger" -> {
                tvFollow.text = App.context().getString(R.string.focus)
                tvFollow.setTextColor(ContextCompat.getColor(App.context(), R.color.D_P50))
            }
            "followed" -> {
                tvFollow.text = App.context().getString(R.string.item_focus_back_ta)
                tvFollow.setTextColor(ContextCompat.getColor(App.context(), R.color.D_P50))
            }
            "havefollow" -> {
                tvFollow.text = App.context().getString(R.string.focused)
                tvFollow.setTextColor(ContextCompat.getColor(App.context(), R.color.D_MidGray))
            }
            "eachfollow" -> {
                tvFollow.text = App.context().getString(R.string.item_focus_each_other)
                tvFollow.setTextColor(ContextCompat.getColor(App.context(), R.color.D_MidGray))
            }
        }
    }

    private fun updateRankIcon(rank: Int) {
        // The default rank 0, negative values and anything above 3 hide the icon. For example,
        // rank 4 leads to GONE.
        if (rank in 1..3) {
            ivRankIcon.visibility = View.VISIBLE
            val imageId = when (rank) {
                1 -> R.drawable.item_rank_no_1
                2 -> R.drawable.item_rank_no_2
                3 -> R.drawable.item_rank_no_3
                else -> R.drawable.item_rank_no_1
            }
            ivRankIcon.setImageResource(imageId)
        } else {
            ivRankIcon.visibility = View.GONE
        }
    }

    // 关注状态变化的payload只需刷新关注按钮
    override fun acceptPayload(payload: Any): Boolean {
        // A non-Int payload casts to null and is rejected.
        return (payload as? Int) == FeedActionTypes.ItemActionTypes.FOLLOW_STATE
    }

    override fun onSingleClick(v: View) {
        val props = props ?: return
        if (v == tvFollow) {
            // trackFollowClick is given as the action's handler, capturing the props read at click
            // time.
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.FOLLOW)) {
                trackFollowClick(props, this)
            }
        } else {
            super.onSingleClick(v)
        }
    }

    companion object {
        private fun trackFollowClick(props: TitleProps, block: TopWorkTitleBlock) {
            // Only "havefollow" and "eachfollow" lead to unfollow. Every other state, including
            // unknown strings, leads to follow.
            if ("eachfollow" != props.followState && "havefollow" != props.followState) {
                FeedManager.getInstance().secondaryStyle.follow(block.context,
                        "card_header",
                        block, props.feedId)
            } else {
                FeedManager.getInstance().secondaryStyle.unfollow(block.context,
                        "card_header",
                        block, props.feedId)
            }
        }
    }

    class TitleProps : BaseHeaderBlock.HeaderData() {

        /**
         * 榜单数字
         */
        var rank: Int = 0

    }
}
