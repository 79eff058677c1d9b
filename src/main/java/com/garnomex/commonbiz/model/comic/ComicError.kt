/*
 * Parses an error's tip, type and handling code from JSON.
 */
package com.garnomex.commonbiz.model.comic

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ComicError(
    @SerializedName("error_tip")
    var errorTip: String? = null,
    @SerializedName("error_type")
    var errorType: Int? = null,
    @SerializedName("error_handle_type")
    var errorHandleType: Int? = null
) : Serializable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Compare errorType against these; since the property is Int?, a response without
         * "error_type" gives null, which equals none of them, not even ERROR_TYPE_NONE.
         */
        const val ERROR_TYPE_NONE = 0
        const val ERROR_TYPE_API = 1
        const val ERROR_TYPE_LOCK = 2
        const val ERROR_TYPE_REGION = 3
        const val ERROR_TYPE_WORK_UNSHELVE = 4
        const val ERROR_TYPE_CHAPTER_UNSHELVE = 5
        const val ERROR_TYPE_NO_CHAPTER = 6

        /**
         * Values are not listed in numeric order: RETRY is 1 and BACK is 2.
         */
        const val HANDLE_TYPE_NONE = 0
        const val HANDLE_TYPE_BACK = 2
        const val HANDLE_TYPE_RETRY = 1
        const val HANDLE_TYPE_CATALOG = 3
    }
}
