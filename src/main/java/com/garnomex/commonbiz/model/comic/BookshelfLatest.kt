/*
 * Pairs a "comic_work_id" with an Int "timestamp"; data-class equality and copy cover only these
 * two, not the static changeQuickRedirect.
 */
package com.garnomex.commonbiz.model.comic

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BookshelfLatest(
    @SerializedName("timestamp") var timestamp: Int = 0,
    @SerializedName("comic_work_id") var comicWorkId: String? = null
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
