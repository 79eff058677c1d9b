package com.garnomex.commonbiz.model.payment

import com.garnomex.commonbiz.model.comic.ComicDetail
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One work bought automatically: its id and type, and the comic when the type is "comic_work".
 */
class AutoPurchaseItem : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("comic_work")
    var comicWork: ComicDetail? = null

    @SerializedName("time_nano")
    var timeNano: String? = null
}
