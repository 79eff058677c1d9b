/*
 * Serves as the data callback of a collect request: on its result it broadcasts on the default
 * EventBus that the collection is now collected, and that collection lists should reload.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view

import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStatus
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class CollectCallback internal constructor() : BCYDataCallback<Void>() {
    override fun onDataResult(data: Void?) {
        postCollectEvents(data)
    }

    fun postCollectEvents(data: Void?) {
        // When PatchProxy reports the call as supported, neither event is posted.
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 1170).isSupported) {
            return
        }
        // The status event is posted before the list refresh event.
        EventBus.getDefault().post(CollectionStatus(true))
        EventBus.getDefault().post(UpdateCollectionList())
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
