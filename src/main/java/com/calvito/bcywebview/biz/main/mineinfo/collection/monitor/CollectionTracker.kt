/*
 * Passes three fixed-name records to b_2.a, each carrying the collection id. The header and feed
 * records pass no extra data, while trackCreate adds a JSONObject holding the given type under
 * "type". Each method first calls PatchProxy.proxy and returns without sending anything when it
 * reports isSupported.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.monitor

import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

object CollectionTracker {
    @JvmField
    var redirector: ChangeQuickRedirect? = null

    const val COLLECTION_DETAIL_HEADER = "collection_detail_header"
    const val COLLECTION_DETAIL_FEED = "collection_detail_feed"
    const val COLLECTION_CREATE = "collection_create"

    @JvmStatic
    fun trackDetailHeader(collectionId: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(collectionId), null, redirector, true, 1406).isSupported) {
            return
        }
        b_2.a(COLLECTION_DETAIL_HEADER, collectionId, null, null, null)
    }

    @JvmStatic
    fun trackDetailFeed(collectionId: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(collectionId), null, redirector, true, 1407).isSupported) {
            return
        }
        b_2.a(COLLECTION_DETAIL_FEED, collectionId, null, null, null)
    }

    @JvmStatic
    fun trackCreate(collectionId: Int, type: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(collectionId, type), null, redirector, true, 1408).isSupported) {
            return
        }
        // The put sits in a try because JSONObject.put declares JSONException; a caught exception
        // is dropped, and b_2.a is still called afterwards.
        val jsObject = JSONObject()
        try {
            jsObject.put("type", type)
        } catch (e: JSONException) {
        }
        b_2.a(COLLECTION_CREATE, collectionId, jsObject, null, null)
    }
}
