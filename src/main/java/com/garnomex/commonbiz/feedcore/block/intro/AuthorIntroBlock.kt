/*
 * Renders an author's description in a feed item, with an optional leading author, inline
 * mentioned users and a check-all link. The layout is inflated asynchronously and both text views
 * are looked up once in onViewCreated. renderProps fills them, updateProps takes a shortcut for
 * the highlight payload, and applyStyle re-derives color, line limit and size from extras and
 * background type. Taps are reported upward as ITEM_CHECK_ALL, while taps on a mentioned name open
 * that user's topic page.
 */
package com.garnomex.commonbiz.feedcore.block.intro

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.widget.text.ClickableNameTextView
import com.garnomex.lib.base.App
import com.garnomex.lib.list.action.Action

/**
 * accept: [AuthorIntroProps]
 * emit: [FeedActionTypes.FeedListActionTypes.ITEM_CHECK_ALL]
 */
class AuthorIntroBlock : PaddingBlock<AuthorIntroBlock.AuthorIntroProps>(), FeedMarker {

    /**
     * Keys read from the block's extras. When they are absent, the author is shown and the
     * description is limited to 3 lines.
     */
    companion object AuthorIntroCompanion {
        const val showAuthorKey = "show_author"
        /**
         * Key to specify the maximum line number of the content
         */
        const val maxLinesKey = "max_lines"
    }

    /**
     * Both views are set in onViewCreated. Being lateinit, any render or style call before that
     * throws.
     */
    private lateinit var tvDescription: ClickableNameTextView
    private lateinit var tvCheckAll: TextView

    private val userClickListener: ClickableNameTextView.OnUserClickListener = object : ClickableNameTextView.OnUserClickListener {
        override fun onClick(user: AtUser) {
            // The block may have no context by the time a name is tapped, and the tap is then
            // ignored.
            val context = context ?: return
            FeedManager.getInstance().secondaryStyle.openTopicPage(context, "card_content", this@AuthorIntroBlock, user.uid)
        }
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.feedcore_author_intro_block_layout, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        tvDescription = view.findViewById(R.id.feed_intro)
        tvCheckAll = view.findViewById(R.id.feed_intro_check_all)

        bindClickListeners(tvDescription)
        bindClickListeners(tvCheckAll)
    }

    override fun renderProps(props: AuthorIntroProps) {
        // Empty covers both null and "". Both views are hidden and the return skips text, color
        // and click binding, so those keep their previous state.
        val empty = TextUtils.isEmpty(props.description)
        if (empty) {
            tvDescription.visibility = View.GONE
            tvCheckAll.visibility = View.GONE
            return
        }

        tvDescription.visibility = View.VISIBLE

        // The leading author is passed only when show_author is not false. Mentioned users are
        // passed through as given.
        tvDescription.setTextWithAtUsers(props.description, if (shouldShowAuthor()) props.atUser else null, props.atUsers, userClickListener)

        tvCheckAll.visibility = if (props.checkAllVisible) View.VISIBLE else View.GONE

        // This is the same rule as applyStyle: highlighted props or background type 1 give D_Gray,
        // and anything else gives D_HardGray.
        tvDescription.setTextColor(
            ContextCompat.getColor(
                App.context(), if (props.highlighted || getBackgroundType() == 1) {
                    R.color.D_Gray
                } else {
                    R.color.D_HardGray
                })
        )

        // The no-argument bindClickListeners runs only once a content view exists. With expandable
        // set, onSingleClick emits check-all for any view it receives.
        if (props.expandable && contentView != null) {
            bindClickListeners()
        }
    }

    /**
     * A highlight payload only turns the description D_Gray without re-rendering. Any other
     * payload does a full renderProps with the new props.
     */
    override fun updateProps(props: AuthorIntroProps, payload: Any) {
        if (acceptPayload(payload)) {
            tvDescription.setTextColor(ContextCompat.getColor(App.context(), R.color.D_Gray))
        } else {
            renderProps(props)
        }
    }

    override fun acceptPayload(payload: Any): Boolean {
        return payload is Int && payload == FeedActionTypes.ItemActionTypes.ITEM_HIGHLIGHT
    }

    override fun applyStyle(blockView: View) {
        super.applyStyle(blockView)

        val currentProps = props
        if (getBackgroundType() == 1 || currentProps?.highlighted == true) {
            tvDescription.setTextColor(ContextCompat.getColor(App.context(), R.color.D_Gray))
        } else {
            tvDescription.setTextColor(ContextCompat.getColor(App.context(), R.color.D_HardGray))
        }

        // Without a max_lines extra this is 3.
        tvDescription.maxLines = getMaxLines()
        // Size changes only under the skippable primary style: 15 for background type 2 and 16
        // otherwise. Outside that style the layout's size stays.
        if (FeedManager.getInstance().primaryStyle.isSkippable) {
            if (getBackgroundType() == 2) {
                tvDescription.textSize = 15f
            } else {
                tvDescription.textSize = 16f
            }
        }
    }

    private fun shouldShowAuthor(): Boolean {
        return extras.getBoolean(showAuthorKey, true)
    }

    private fun getMaxLines(): Int {
        return extras.getInt(maxLinesKey, 3)
    }

    override fun onSingleClick(view: View) {
        if (props == null) {
            return
        }

        val currentProps = props
        // Clicks on either text view always emit. Other views emit only when the current props are
        // expandable.
        if (view.id == R.id.feed_intro
            || view.id == R.id.feed_intro_check_all
            || currentProps?.expandable == true
        ) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CHECK_ALL))
        }
    }

    /**
     * The skippable primary style gives 9 instead of 8.
     */
    override fun getDefaultPaddingTop(): Int {
        return if (FeedManager.getInstance().primaryStyle.isSkippable) {
            9
        } else {
            8
        }
    }

    class AuthorIntroProps {
        var description: String? = null
        var atUser: AtUser? = null
        var atUsers: List<AtUser>? = null
        var checkAllVisible: Boolean = false
        var highlighted: Boolean = false
        var expandable: Boolean = false
    }
}
