/*
 * Routes actions to two kinds of listener. dispatch offers an action to consumers in subscription
 * order until one accepts it, while proceed hands it to every registered procedure with no way to
 * stop early. Both lists ignore null and duplicate entries on add, and clear empties both at once.
 */
package com.garnomex.lib.list.action

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.ArrayList

class ActionDispatcher {

    /**
     * Order matters here, because consumers that subscribed earlier get the first chance to
     * consume an action.
     */
    private val consumers = ArrayList<Consumer>()

    /**
     * 对 Action 执行的流程
     * @see Procedure
     */
    private val procedures = ArrayList<Procedure>()

    /**
     * @return true means accepted, otherwise return false
     */
    fun dispatch(action: Action) :Boolean{
        val result = PatchProxy.proxy(arrayOf<Any?>(action), this, changeQuickRedirect, false, 23811)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // For example, with consumers A and B, if A returns true then B never sees the action, and
        // if both return false then dispatch returns false.
        for (consumer in consumers) {
            if (consumer.onAction(action)) {
                return true
            }
        }
        return false
    }

    fun proceed(action: Action) {
        if (PatchProxy.proxy(arrayOf<Any?>(action), this, changeQuickRedirect, false, 23810).isSupported) {
            return
        }
        for (procedure in procedures) {
            procedure.proceed(action)
        }
    }

    fun subscribe(consumer: Consumer?) {
        if (PatchProxy.proxy(arrayOf<Any?>(consumer), this, changeQuickRedirect, false, 23813).isSupported) {
            return
        }
        // contains compares with equals, so a consumer equal to one already in the list is not
        // added again.
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer)
        }
    }

    fun unsubscribe(consumer: Consumer) {
        if (PatchProxy.proxy(arrayOf<Any?>(consumer), this, changeQuickRedirect, false, 23812).isSupported) {
            return
        }
        // Removing a consumer that is not in the list leaves the list unchanged.
        consumers.remove(consumer)
    }

    fun register(procedure: Procedure?) {
        if (PatchProxy.proxy(arrayOf<Any?>(procedure), this, changeQuickRedirect, false, 23808).isSupported) {
            return
        }
        if (procedure != null && !procedures.contains(procedure)) {
            procedures.add(procedure)
        }
    }

    fun unregister(procedure: Procedure) {
        if (PatchProxy.proxy(arrayOf<Any?>(procedure), this, changeQuickRedirect, false, 23809).isSupported) {
            return
        }
        procedures.remove(procedure)
    }

    fun clear() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23807).isSupported) {
            return
        }
        consumers.clear()
        procedures.clear()
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
