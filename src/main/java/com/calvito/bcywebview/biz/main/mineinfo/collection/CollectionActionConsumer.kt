package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Handles list item actions for OldCollectionDetailActivity. Action types other than the three
 * below pass through untouched.
 */
class CollectionActionConsumer(private val activity: OldCollectionDetailActivity) : ListAdapter.ActionConsumer {

    override fun consume(holder: ListViewHolder<Any>, action: Action): Boolean {
        if (PatchProxy.isSupport(arrayOf<Any>(holder, action), this, changeQuickRedirect, false, 1263, arrayOf<Class<out Any>>(ListViewHolder::class.java, Action::class.java), Boolean::class.javaPrimitiveType!!)) {
            return PatchProxy.accessDispatch(arrayOf<Any>(holder, action), this, changeQuickRedirect, false, 1263, arrayOf<Class<out Any>>(ListViewHolder::class.java, Action::class.java), Boolean::class.javaPrimitiveType!!) as Boolean
        }
        val act = action.type
        if (act == FeedActionTypes.FeedListActionTypes.REMOVE_FROM_COLLECTION) {
            // Removes the work only after the user confirms the dialog
            // The data is read when the dialog is confirmed, not when the action arrives.
            // Anything other than a Feed is ignored.
            activity.showRemoveDialog(RemoveWorkAction(holder, activity))
        } else if (act == FeedActionTypes.FeedListActionTypes.HEADER_SHOWN) {
            // The collection's header scrolled into or out of view: the bar's plus, follow and
            // title follow it, as the newer page's bar does.
            activity.updateFollowViews(true)
        } else if (act == FeedActionTypes.FeedListActionTypes.HEADER_HIDDEN) {
            activity.updateFollowViews(false)
        }
        // This always returns false, so the action is reported as unconsumed even when it was
        // handled here.
        return false
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
