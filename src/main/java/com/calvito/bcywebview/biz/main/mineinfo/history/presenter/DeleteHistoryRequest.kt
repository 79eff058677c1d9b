/*
 * Gson body for a history-deletion request, serialized as item_ids and session_key; both fields
 * stay null until set after newInstance().
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

// 删除历史记录请求
class DeleteHistoryRequest : BaseRequest() {
    @SerializedName("item_ids")
    var itemIds: Collection<String>? = null

    @SerializedName("session_key")
    var sessionKey: String? = null

    companion object {
        /**
         * 创建新的请求实例
         */
        @JvmStatic
        fun newInstance(): DeleteHistoryRequest {
            return DeleteHistoryRequest()
        }
    }
}
