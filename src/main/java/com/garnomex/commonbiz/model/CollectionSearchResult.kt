/*
 * Search result that Gson fills with results, show_help and total; their setters are private, so
 * only this class or reflection can set them. setRequestID stores the id and passes it on to each
 * Feed in results, unless PatchProxy reports isSupported and returns first.
 */
package com.garnomex.commonbiz.model

import com.garnomex.lib.net.response.RequestIdAware
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CollectionSearchResult : RequestIdAware, Serializable {

    /**
     * Transient, so neither Gson nor Java serialization keeps the id.
     */
    @Transient
    private var requestId: String? = null

    override fun setRequestID(requestId: String?) {
        if(PatchProxy.proxy(arrayOf(requestId), this, changeQuickRedirect, false, 19775).isSupported){
            return
        }
        this.requestId = requestId
        results?.let {
            it.forEach { item -> item.setRequestID(requestID) }
        }
    }

    override fun getRequestID(): String? {
        return requestId
    }

    var results: List<Feed>? = null
        private set

    @SerializedName("show_help")
    var showHelp: Boolean = false
        private set

    var total: Int = 0
        private set

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
