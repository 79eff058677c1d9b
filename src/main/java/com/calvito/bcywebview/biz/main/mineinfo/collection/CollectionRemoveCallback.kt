/*
 * Handles a successful remove-from-collection request. The callback passes its empty result to
 * postCollectionEvents, which posts two events on the default EventBus: a CollectionStatus of
 * false, then an UpdateCollectionList.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStatus
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class CollectionRemoveCallback internal constructor() : BCYDataCallback<Void?>() {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onDataResult(o: Void?) {
        postCollectionEvents(o as Void?)
    }

    fun postCollectionEvents(v: Void?) {
        // When PatchProxy reports the call as supported, the method returns before posting
        // anything.
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 893).isSupported) return
        EventBus.getDefault().post(CollectionStatus(false))
        // This is posted second, after the status event.
        EventBus.getDefault().post(UpdateCollectionList())
    }
}
