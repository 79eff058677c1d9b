/*
 * Turns a successful collection-sync request into app-wide notifications: it posts a
 * CollectionStateEvent built with true, then an UpdateCollectionList, on the default EventBus.
 * onDataResult only forwards its Void result, which can only be null, to notifyCollectionChanged,
 * which does the posting.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStateEvent
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.greenrobot.eventbus.EventBus

class CollectionSyncCallback : BCYDataCallback<Void>() {
    companion object {

        /**
         * While this stays null, the Robust guards below find no patch and the original method
         * bodies run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onDataResult(`object`: Void?) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // forwarding below is skipped.
        if (PatchProxy.isSupport(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1250, arrayOf<Class<out Any>>(Any::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1250, arrayOf<Class<out Any>>(Any::class.java), Void.TYPE)
            return
        }
        notifyCollectionChanged(`object`)
    }

    fun notifyCollectionChanged(`object`: Void?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1249, arrayOf<Class<out Any>>(Void::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1249, arrayOf<Class<out Any>>(Void::class.java), Void.TYPE)
            return
        }
        // Subscribers delivered on the posting thread see the state change before the request to
        // reload the list.
        EventBus.getDefault().post(CollectionStateEvent(true))
        EventBus.getDefault().post(UpdateCollectionList())
    }
}
