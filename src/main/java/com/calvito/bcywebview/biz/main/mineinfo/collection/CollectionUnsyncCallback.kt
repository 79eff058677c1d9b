/*
 * Mirrors the sync callback for a request that removed the sync. A successful result reaches
 * notifyCollectionUnchanged, which posts a CollectionStateEvent built with false and then an
 * UpdateCollectionList on the default EventBus.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStateEvent
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.greenrobot.eventbus.EventBus

class CollectionUnsyncCallback : BCYDataCallback<Void>() {

    override fun onDataResult(`object`: Void?) {
        // When a Robust patch covers this method it runs in place of the body; the if/else
        // replaces the early return used elsewhere.
        if (PatchProxy.isSupport(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1288, arrayOf<Class<out Any>>(Any::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1288, arrayOf<Class<out Any>>(Any::class.java), Void.TYPE)
        } else {
            notifyCollectionUnchanged(`object`)
        }
    }

   fun notifyCollectionUnchanged(`object`: Void?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1287, arrayOf<Class<out Any>>(Void::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(`object`), this, changeQuickRedirect, false, 1287, arrayOf<Class<out Any>>(Void::class.java), Void.TYPE)
        } else {
            // The state event goes out before the list refresh request, as in the sync callback,
            // so listeners can update first.
            EventBus.getDefault().post(CollectionStateEvent(false))
            EventBus.getDefault().post(UpdateCollectionList())
        }
    }

    companion object {


        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
