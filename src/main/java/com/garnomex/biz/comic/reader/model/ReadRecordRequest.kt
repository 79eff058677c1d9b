/*
 * Request body for read records, serialized with Gson under the names session_key and data. Both
 * fields start as null, and the caller fills them in after creating the object. create is the
 * static entry point: it checks the patchRedirect hook and then calls newInstance. newInstance
 * checks the hook again under its own key and returns a new empty ReadRecordRequest. Nothing is
 * cached or shared between calls.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.commonbiz.history.comic.ComicReadRecord
import com.garnomex.lib.net.request.BaseRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

class ReadRecordRequest : BaseRequest() {

    @SerializedName("session_key")
    var sessionKey: String? = null

    /**
     * Under Gson's default settings, a null list is left out of the JSON rather than written as
     * null.
     */
    @SerializedName("data")
    var readRecords: List<ComicReadRecord>? = null

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(): ReadRecordRequest {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), null, patchRedirect, true, 4309)
            if (proxy.isSupported) {
                return proxy.result as ReadRecordRequest
            }
            return newInstance()
        }

        @JvmStatic
        fun newInstance(): ReadRecordRequest {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 4308)
            if (proxy.isSupported) {
                return proxy.result as ReadRecordRequest
            }
            return ReadRecordRequest()
        }
    }
}
