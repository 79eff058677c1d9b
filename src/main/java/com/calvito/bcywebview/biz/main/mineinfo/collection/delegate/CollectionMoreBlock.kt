/*
 * Header block that adds a top-right "more" button to collection cards. createTopRightView
 * inflates the button; it binds a click listener only when CollectionDetailActivity.isOwner() is
 * true and hides the button otherwise. onSingleClick turns a tap on that button into a
 * COLLECTION_MORE action and hands every other click to the base header. ivMore must be set by
 * createTopRightView before onSingleClick compares against it.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CollectionMoreBlock : BaseHeaderBlock<CollectionMoreBlock.Holder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned only in createTopRightView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivMore: ImageView

    override fun createTopRightView(inflater: LayoutInflater, parent: ViewGroup): View {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 1108)
        if (proxy.isSupported) {
            return proxy.result as View
        }
        // attachToRoot is false, so the caller of createTopRightView decides where the returned
        // view is attached.
        val rootView = inflater.inflate(R.layout.item_top_work_rank_collection_layout, parent, false)
        ivMore = rootView.findViewById(R.id.feed_collection_more)
        // For non-owners the view is set to GONE with no listener bound, so within this block
        // COLLECTION_MORE is emitted only from an owner's view.
        if (CollectionDetailActivity.isOwner()) {
            bindClickListeners(ivMore)
        } else {
            ivMore.visibility = View.GONE
        }
        return rootView
    }

    override fun onSingleClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1109)
                        .isSupported) {
            return
        }
        // Identity comparison against the stored ImageView; clicks on any other header view fall
        // through to the base class.
        if (v === ivMore) {
            emitAction(Action.obtain(FeedActionTypes.Item.COLLECTION_MORE))
        } else {
            super.onSingleClick(v)
        }
    }

    /**
     * Adds nothing to HeaderData and serves as the block's type parameter.
     */
    class Holder : BaseHeaderBlock.HeaderData()
}
