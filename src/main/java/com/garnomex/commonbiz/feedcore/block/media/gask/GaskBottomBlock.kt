/*
 * Builds the bottom bar of a question card: a row of tags plus invite and write buttons, with taps
 * turned into list actions or page navigation. inflate hands the layout to AsyncLayoutInflater
 * with the block as the finish listener. onViewCreated looks up the three views and gives the two
 * buttons tinted icons. renderProps fills the tags and binds the click listeners on every render.
 * The taps go through the private companion handlers, which emit GASK_WRITE_CLICK or
 * GASK_INVITE_CLICK, or open a circle or event page through FeedManager's secondary style. Every
 * method and handler first offers the call to the patch redirect and returns early when the
 * redirect reports it as supported.
 */
package com.garnomex.commonbiz.feedcore.block.media.gask

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GaskBottomBlock : Block<GaskBottomBlock.Props>() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * The handlers are static and take the block as an argument, which is why the proxy call
         * passes null as the instance and true as the static flag.
         */
        @JvmStatic
        private fun onWriteClick(block: GaskBottomBlock, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(block, view),
                    null,
                    patchRedirect,
                    true,
                    18947
                ).isSupported
            ) {
                return
            }
            // The handler only emits an action. What the write tap actually opens is decided by
            // whoever receives the block's actions.
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.GASK_WRITE_CLICK))
        }

        @JvmStatic
        private fun onInviteClick(block: GaskBottomBlock, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(block, view),
                    null,
                    patchRedirect,
                    true,
                    18949
                ).isSupported
            ) {
                return
            }
            block.emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.GASK_INVITE_CLICK))
        }

        @JvmStatic
        private fun onTagClick(block: GaskBottomBlock, detail: TagDetail) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(block, detail),
                    null,
                    patchRedirect,
                    true,
                    18946
                ).isSupported
            ) {
                return
            }
            // A tag with a real event id goes by its event, any other by its tag id and name
            if (TextUtils.isEmpty(detail.event_id) || TextUtils.equals(detail.event_id, "0")) {
                // For example, an event_id of "" or "0" opens the circle for tag_id and tag_name.
                // An event_id such as "123" opens that event instead. Both calls pass "card_tag"
                // as the source and the block as the tracking handler.
                FeedManager.getInstance().getSecondaryStyle().openCircle(
                    block.context,
                    "card_tag",
                    block as ITrackHandler,
                    detail.tag_id,
                    detail.tag_name,
                    "tag"
                )
            } else {
                FeedManager.getInstance().getSecondaryStyle()
                    .openEvent(block.context, "card_tag", block as ITrackHandler, detail.event_id)
            }
        }
    }

    /**
     * These views stay null until onViewCreated runs, so renderProps uses safe calls and does
     * nothing on a view it cannot find.
     */
    private var tagView: TagView? = null
    private var inviteView: TextView? = null
    private var writeView: TextView? = null

    class Props {
        var tags: List<TagDetail>? = null
    }


    override fun inflate(
        inflater: LayoutInflater,
        asyncLayoutInflater: AsyncLayoutInflater,
        parent: ViewGroup
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    inflater,
                    asyncLayoutInflater,
                    parent
                ), this, patchRedirect, false, 18945
            ).isSupported
        ) {
            return
        }
        // The layout is inflated off the main thread. The block is cast to the finish listener so
        // the inflated view is delivered back to it.
        asyncLayoutInflater.inflate(
            R.layout.feedcore_layout_gask_bottom,
            parent,
            this as AsyncLayoutInflater.OnInflateFinishedListener
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, patchRedirect, false, 18944).isSupported) {
            return
        }
        super.onViewCreated(view)
        tagView = view.findViewById(R.id.feed_gask_bottom_tags)
        inviteView = view.findViewById(R.id.tv_feed_gask_bottom_invite)
        writeView = view.findViewById(R.id.tv_feed_gask_bottom_write)
        // With a null context, no icons or paddings are applied. setCompoundDrawables draws a
        // drawable at the bounds it already has, so setBounds must run first. At a density of 2,
        // for example, dip2px(22) gives a 44 × 44 px write icon.
        context?.let {
            var drawable = WidgetUtil.getDrawable(R.drawable.d_ic_write_answer, R.color.D_DarkGray)
            drawable?.setBounds(0, 0, UIUtils.dip2px(22, it), UIUtils.dip2px(22, it))
            writeView?.setCompoundDrawables(drawable, null, null, null)
            writeView?.compoundDrawablePadding = UIUtils.dip2px(1.5f, it)
            // The same variable is reused for the invite icon, which is drawn at 18 dp instead of
            // 22 dp.
            drawable = WidgetUtil.getDrawable(R.drawable.d_ic_invite, R.color.D_DarkGray)
            drawable?.setBounds(0, 0, UIUtils.dip2px(18, it), UIUtils.dip2px(18, it))
            inviteView?.setCompoundDrawables(drawable, null, null, null)
            inviteView?.compoundDrawablePadding = UIUtils.dip2px(1.5f, it)
        }
    }

    override fun renderProps(props: Props) {
        if (PatchProxy.proxy(arrayOf<Any>(props), this, patchRedirect, false, 18948).isSupported) {
            return
        }
        // A null or empty tag list hides the row. Otherwise the row is shown and both the list and
        // the tag listener are set again on every render.
        if (CollectionUtils.nullOrEmpty(props.tags)) {
            tagView?.visibility = View.GONE
        } else {
            tagView?.visibility = View.VISIBLE
            tagView?.setTlist(props.tags)
            tagView?.setTagViewClick(TagView.OnTagClickListener { detail ->
                onTagClick(this@GaskBottomBlock, detail)
            })
        }
        // The listeners are rebound on every render, each one replacing the one set before, and
        // always pass this block to the static handlers.
        inviteView?.setOnClickListener(View.OnClickListener { onInviteClick(this@GaskBottomBlock, it) })
        writeView?.setOnClickListener(View.OnClickListener { onWriteClick(this@GaskBottomBlock, it) })
    }
}
