/*
 * Describes a corner mark: its type, name, priority (kept as a String) and a nested CornerPicture.
 * Every parameter has a default, so Kotlin also generates a no-arg constructor and a missing
 * "corner_mark_type" stays 0.
 */
package com.garnomex.commonbiz.model.comic

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ComicCorner(
    @SerializedName("priority")
    var priority: String? = null,
    @SerializedName("corner_mark_type")
    var cornerMarkType: Int = 0,
    @SerializedName("corner_mark_name")
    var cornerMarkName: String? = null,
    @SerializedName("picture_detail")
    var pictureDetail: CornerPicture? = null
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
