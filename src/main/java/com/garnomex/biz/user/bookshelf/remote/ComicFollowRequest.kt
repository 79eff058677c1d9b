/*
 * Request body for changing follow state of works; Gson writes each field under its snake_case
 * name, and mode comes from a boolean flag.
 */
package com.garnomex.biz.user.bookshelf.remote

import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

class ComicFollowRequest : BaseRequest() {

    companion object {
        @JvmStatic
        fun create(): ComicFollowRequest {
            return ComicFollowRequest()
        }

        const val MODE_SINGLE = 1
        const val MODE_ALL = 100
    }

    @SerializedName("session_key")
    var sessionKey: String? = null

    @SerializedName("is_follow")
    var isFollow = false

    @SerializedName("work_ids")
    var workIds: Collection<String>? = null

    @SerializedName("mode")
    var mode: Int? = null

    /**
     * For example, true gives mode 100 and false gives 1; mode stays null until this is called.
     */
    fun setModeByFlag(all: Boolean) {
        mode = if (all) MODE_ALL else MODE_SINGLE
    }
}
