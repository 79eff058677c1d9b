/*
 * Sends actions to at most one dispatcher at a time, holding it only through a weak reference so
 * the creator does not keep it alive. Calling bindDispatcher again replaces the earlier
 * dispatcher, and emit reports whether a consumer took the action.
 */
package com.garnomex.lib.list.action

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.lang.ref.WeakReference

/**
 * 将 Action 发送给弱引用持有的 [ActionDispatcher]
 * @see ActionDispatcher
 */
class ActionCreator {

    private var dispatcherRef: WeakReference<ActionDispatcher>? = null

    fun bindDispatcher(dispatcher: ActionDispatcher){
        if (PatchProxy.proxy(arrayOf<Any?>(dispatcher), this, changeQuickRedirect, false, 23804).isSupported) {
            return
        }
        this.dispatcherRef = WeakReference(dispatcher)
    }

    fun unbindDispatcher(){
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23806).isSupported) {
            return
        }
        dispatcherRef?.clear()
        // After unbinding, emit returns false until bindDispatcher is called again.
        dispatcherRef = null
    }

    /**
     * @return true means a bound dispatcher accepted the action, otherwise return false
     */
    fun emit(action: Action): Boolean{
        val result = PatchProxy.proxy(arrayOf<Any?>(action), this, changeQuickRedirect, false, 23805)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This yields false when nothing is bound, when the dispatcher has already been garbage
        // collected, or when no consumer accepts the action.
        this.dispatcherRef?.get()?.run {
            if (this.dispatch(action)) {
                return true
            }
        }
        return false
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
