/*
 * Request body for the comic status lookup; Gson writes the session token and the comic ids under
 * the snake_case names below.
 */
package com.garnomex.biz.user.bookshelf

import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

class ComicIdsRequest: BaseRequest() {

    companion object {
        /**
         * create a not null ComicIdsRequest
         */
        @JvmStatic
        fun create() = ComicIdsRequest()
    }

    @SerializedName("session_key")
    var sessionKey: String? = null
    @SerializedName("comic_ids")
    var comicIds: Collection<String>? = null

}
