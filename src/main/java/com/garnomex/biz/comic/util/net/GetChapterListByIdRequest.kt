/*
 * Serves as the Gson body for the listbyid chapter call: chapter ids serialize as
 * comic_chapter_ids and token as session_key, which stays null until assigned.
 */
package com.garnomex.biz.comic.util.net

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetChapterListByIdRequest(chapterIds: List<String>) : Serializable {
    @SerializedName("session_key")
    var token: String? = null

    @SerializedName("comic_chapter_ids")
    var chapterIds: List<String> = chapterIds
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 4474).isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
