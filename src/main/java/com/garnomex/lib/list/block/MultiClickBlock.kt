/*
 * Adds click handling to Block: every view passed to bindClickListeners shares one
 * MultiClickListener, which reports single and multi clicks to onSingleClick and onMultiClick. By
 * default these emit an ITEM_CLICK or ITEM_MULTI_CLICK action through the block's ActionCreator,
 * so the action reaches a dispatcher only while the block is bound. forbidMultiClick turns on the
 * listener's forbidden-multi setting.
 */
package com.garnomex.lib.list.block

import android.view.View
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.action.Action
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class MultiClickBlock<P : Any?> : Block<P>() {
    /**
     * One listener instance is shared by every bound view, so forbidMultiClick affects all of them
     * at once.
     */
    private val clickListener = object : MultiClickListener() {
        override fun oneClick(v: View) {

            if (PatchProxy.proxy(arrayOf(v), this, quickRedirect2, false,
                23898).isSupported) {
                return
            }
            onSingleClick(v)
        }

        override fun multiClick(v: View) {

            if (PatchProxy.proxy(arrayOf(v), this, quickRedirect2, false,
                23899).isSupported) {
                return
            }
            onMultiClick(v)
        }
    }

    fun forbidMultiClick() {

        if (PatchProxy.proxy(arrayOf(), this, quickRedirect2, false, 23900).isSupported) {
            return
        }
        clickListener.setForbiddenMulti(true)
    }

    /**
     * Returns this so calls can be chained; binding the same view again just sets the same
     * listener.
     */
    fun bindClickListeners(vararg vs: View): MultiClickBlock<P> {

        val result = PatchProxy.proxy(arrayOf(vs), this, quickRedirect2,
            false, 23902)
        if (result.isSupported) {
            return result.result as MultiClickBlock<P>
        }
        for (target in vs) {
            target.setOnClickListener(clickListener)
        }
        return this
    }

    open fun onSingleClick(v: View) {

        if (PatchProxy.proxy(arrayOf(v), this,
            quickRedirect2, false, 23901).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d("MultiClickBlock", "onSingleClick $v")
        }
        // Goes through emitAction, so the action gets the block's extras as payload when it has
        // none.
        emitAction(Action.obtain(ListAction.ITEM_CLICK))
    }

    open fun onMultiClick(v: View) {

        if (PatchProxy.proxy(arrayOf(v), this,
            quickRedirect2, false, 23903).isSupported) {
            return
        }
        if (Logger.debug()) {
            Logger.d("MultiClickBlock", "onMultiClick $v")
        }
        emitAction(Action.obtain(ListAction.ITEM_MULTI_CLICK))
    }

    companion object {
        /**
         * Kept apart from Block.quickRedirect; the anonymous listener reads this field too.
         */
        @JvmField
        var quickRedirect2: ChangeQuickRedirect? = null
    }
}
