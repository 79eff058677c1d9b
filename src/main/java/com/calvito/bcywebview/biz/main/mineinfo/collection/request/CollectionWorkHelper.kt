/*
 * Moves a work item from one collection to another, or adds it to one, by calling CollectionApi
 * through BCYCaller with the current session token. removeWork asks the server to remove the item
 * from the old collection and calls addWork only from that request's onDataResult, so the add is
 * sent after the remove has returned. addWork on its own sends a single add request.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.request

import android.util.Log
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.post.request.CollectionItemsRequest
import com.calvito.bcywebview.biz.post.request.CollectionRemoveItemsRequest
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CollectionWorkHelper {
    @JvmField
    var redirector: ChangeQuickRedirect? = null

    /**
     * 从某个合集挪到另一个合集
     */
    @JvmStatic
    fun removeWork(oldCollectionId: String?, collectionId: String?, itemId: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(oldCollectionId, collectionId, itemId), null, redirector, true, 1411).isSupported) {
            return
        }
        // Nothing is sent when the old id or the item id is null or empty, not even the add; a
        // caller that only wants to add must call addWork directly.
        if (!oldCollectionId.isNullOrEmpty() && !itemId.isNullOrEmpty()) {
            if (oldCollectionId == collectionId) {
                return  // 相同合集不需要挪
            }
            // Example: old "A", new "B", item "7" sends a removal of 7 from A here, wrapped as a
            // one-element list, then adds 7 to B once onDataResult runs.
            val removeApi: CollectionApi = BCYCaller.getService(CollectionApi::class.java)
            val requestRemove = CollectionRemoveItemsRequest.newInstance().setSessionKey(
                    SessionManager.getInstance().userSession.token).setCollectionId(oldCollectionId).setItemIds(arrayListOf(itemId))
            BCYCaller.call(removeApi.removeCollectionWorks(requestRemove), object : BCYDataCallback<Void?>() {
                override fun onDataResult(result: Void?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(result), this, CollectionWorkHelper.redirector, false, 1410).isSupported) {
                        return
                    }
                    Log.i("removeAddWork", "success")
                    // A null or empty new id leaves the item removed from the old collection and
                    // added nowhere.
                    if (!collectionId.isNullOrEmpty()) {
                        addWork(collectionId, itemId)
                    }
                }

            })

        }
    }

    @JvmStatic
    fun addWork(collectionId: String?, itemId: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(collectionId, itemId), null, redirector, true, 1412).isSupported) {
            return
        }
        // Both ids must be non-empty, or the call does nothing; the item goes out as a one-element
        // list.
        if (!collectionId.isNullOrEmpty() && !itemId.isNullOrEmpty()) {
            val addApi: CollectionApi = BCYCaller.getService(CollectionApi::class.java)
            val request = CollectionItemsRequest.newInstance().setSessionKey(SessionManager.getInstance()
                    .userSession.token)
                    .setCollectionId(collectionId).setItemIds(arrayListOf<String>(itemId))
            BCYCaller.call(addApi.addCollectionWorks(request),
                    object : BCYDataCallback<Void?>() {
                        override fun onDataResult(result: Void?) {
                            if (PatchProxy.proxy(arrayOf<Any?>(result), this, redirector, false, 1409).isSupported) {
                                return
                            }
                            Log.i("addWork", "success")
                        }
                    })
        }
    }
}
