/*
 * Shows up to two tags of a staggered feed card as "#name" labels and opens the matching event or
 * circle when one is tapped. Each renderProps call first makes both labels invisible and then
 * fills the first tag directly. The second tag's label is shown only after layout, once
 * updateHashtag2Visibility confirms its text is not ellipsized. A tap emits a TAG_CLICK action
 * carrying the tag through emitUiAction. The companion's jumpToTagOrEvent then chooses the
 * destination from the tag's event id.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StaggeredHashtagBlock : Block<StaggeredHashtagBlock.StaggeredHashtagProps>() {
    private lateinit var tvHashtag1: TextView
    private lateinit var tvHashtag2: TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result = PatchProxy.proxy(
            arrayOf(inflater, parent),
            this,
            patchRedirect,
            false,
            18874,
        )
        if (result.isSupported) {
            return result.result as View
        }
        // With attachToRoot set to false, adding the view to the parent is left to the caller.
        return inflater.inflate(R.layout.feedcore_staggered_hashtag_block_layout, parent, false)

    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 18871).isSupported) {
            return
        }
        super.onViewCreated(view)
        tvHashtag1 = view.findViewById(R.id.tv_staggered_hashtag1)
        tvHashtag2 = view.findViewById(R.id.tv_staggered_hashtag2)
    }

    override fun renderProps(props: StaggeredHashtagProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 18872).isSupported) {
            return
        }

        // The sides and top come from props. The bottom is 2dp in pixels; for example, density
        // 2.75 gives 5.5+0.5=6.0, so 6 px.
        contentView?.setPadding(
            props.horizontalPadding,
            props.topPadding,
            props.horizontalPadding,
            (App.context().resources.displayMetrics.density * 2 + 0.5f).toInt()
        )

        // Both labels start invisible, so a tag missing from this render leaves no earlier label
        // showing. INVISIBLE still keeps their space in the layout.
        tvHashtag1.visibility = View.INVISIBLE
        tvHashtag2.visibility = View.INVISIBLE

        // The first label becomes visible only when safeGet yields a tag at index 0.
        props.tags?.safeGet(0)?.let { tag ->
            tvHashtag1.text = String.format("#%s", tag.tag_name)
            tvHashtag1.visibility = View.VISIBLE
            tvHashtag1.setOnClickListener { view ->
                if (PatchProxy.proxy(arrayOf(this, tag, view), null, patchRedirect, true, 18877).isSupported) {
                    return@setOnClickListener
                }
                openHashtag(tag)
            }

        }
        props.tags?.safeGet(1)?.let { tag ->
            tvHashtag2.text = String.format("#%s", tag.tag_name)
            // The check is posted because ellipsizing is only known after the new text is laid
            // out; until then the label stays invisible.
            tvHashtag2.post {
                updateHashtag2Visibility()
            }
            tvHashtag2.setOnClickListener { view ->
                if (PatchProxy.proxy(arrayOf(this, tag, view), null, patchRedirect, true, 18875).isSupported) {
                    return@setOnClickListener
                }
                openHashtag(tag)
            }

        }
    }

    private fun openHashtag(tag: TagDetail) {
        if (PatchProxy.proxy(arrayOf(tag), this, patchRedirect, false, 18876).isSupported) {
            return
        }

        // Without a context, no action is emitted.
        val context = context ?: return
        // The trailing block that calls jumpToTagOrEvent is handed to emitUiAction, which decides
        // whether and when it runs.
        emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TAG_CLICK, tag)){
            jumpToTagOrEvent(tag, context, this)
        }

    }

    // Hides the second tag once it is laid out if its text gets ellipsized
    private fun updateHashtag2Visibility() {
        if (PatchProxy.proxy(
                arrayOf(this),
                null,
                patchRedirect,
                true,
                18870,
            ).isSupported
        ) {
            return
        }
        // Without a layout yet, the check runs again once the view has been laid out.
        val layout = tvHashtag2.layout
        if (layout == null) {
            tvHashtag2.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first, so each retry adds at most one listener
                    // and it fires only once.
                    v.removeOnLayoutChangeListener(this)
                    updateHashtag2Visibility()
                }
            })
            return
        }
        if (layout.getEllipsisCount(0) != 0) {
            tvHashtag2.visibility = View.GONE
        } else {
            // Setting VISIBLE explicitly is needed because renderProps reset the label to
            // INVISIBLE.
            tvHashtag2.visibility = View.VISIBLE
        }
    }


    class StaggeredHashtagProps {
        var tags: List<TagDetail>? = null
        /**
         * Applied to both the left and right padding of the content view.
         */
        var horizontalPadding = 0
        var topPadding = 0
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        /**
         * Both branches pass "card_tag" and the block itself to the secondary style opener.
         */
        private fun jumpToTagOrEvent(detail: TagDetail, context: Context, block: StaggeredHashtagBlock) {
            if (PatchProxy.proxy(
                    arrayOf(detail, context, block),
                    null,
                    patchRedirect,
                    true,
                    18873,
                ).isSupported
            ) {
                return
            }
            // An event id that is empty or exactly "0" counts as no event. For example, event_id
            // "0" opens the circle for tag_id and tag_name, while event_id "17" opens that event.
            if (!TextUtils.isEmpty(detail.event_id) && !TextUtils.equals(detail.event_id, "0")) {
                FeedManager.getInstance().secondaryStyle.openEvent(context, "card_tag", block, detail.event_id)
            } else {
                FeedManager.getInstance().secondaryStyle.openCircle(
                    context,
                    "card_tag",
                    block,
                    detail.tag_id,
                    detail.tag_name,
                    "tag"
                )
            }
        }
    }
}
