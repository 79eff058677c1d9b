/*
 * Shows a single plain intro text in a feed item and reports any tap as a check-all action. The
 * layout is inflated asynchronously and the text view is found in onViewCreated. renderProps sets
 * the text and hides the view when the text is empty, and applyStyle adjusts the size under the
 * skippable primary style.
 */
package com.garnomex.commonbiz.feedcore.block.intro

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.lib.list.action.Action

class TextIntroBlock : PaddingBlock<TextIntroBlock.TextIntroProps>(), FeedMarker {

    private lateinit var tvIntro: TextView

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        tvIntro = view.findViewById(R.id.feed_intro)
        bindClickListeners(tvIntro)
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.feedcore_text_intro_block_layout, parent, this)
    }

    override fun renderProps(props: TextIntroProps) {
        val empty = TextUtils.isEmpty(props.text)
        // An empty text hides the view, yet the text is still assigned below, so the hidden view
        // does not keep old content.
        if (empty) {
            tvIntro.visibility = View.GONE
        } else {
            tvIntro.visibility = View.VISIBLE
        }

        tvIntro.text = props.text
    }

    override fun applyStyle(blockView: View) {
        super.applyStyle(blockView)
        if (FeedManager.getInstance().primaryStyle.isSkippable) {
            // Background type 2 gets 15 and any other type gets 16. Outside the skippable style
            // the layout's size is left alone.
            if (getBackgroundType() == 2) {
                tvIntro.textSize = 15f
            } else {
                tvIntro.textSize = 16f
            }
        }
    }

    override fun getDefaultPaddingTop(): Int {
        return if (FeedManager.getInstance().primaryStyle.isSkippable) {
            9
        } else {
            8
        }
    }

    class TextIntroProps {
        var text: String = ""
    }

    /**
     * There is no view or props check here, so every click delivered emits ITEM_CHECK_ALL, even
     * before props are set.
     */
    override fun onSingleClick(view: View) {
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CHECK_ALL))
    }
}
