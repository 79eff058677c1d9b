/*
 * Maps one entry of a followed-comic list from JSON, and some Gson keys differ from the Kotlin
 * names, such as is_finished becoming isFinishRead. Times, counts and auto_purchase stay as
 * strings, so callers must parse them. When a key is absent, serialStatus stays 0 and both
 * booleans stay false.
 */
package com.garnomex.commonbiz.model.comic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MyFollowComic: Serializable {
    @SerializedName("item_id")
    var itemId :String? = null
    @SerializedName("is_finished")
    var isFinishRead = false
    @SerializedName("has_update_chapter_after_last_read")
    var hasUpdate = false
    @SerializedName("title")
    var title: String? = null
    @SerializedName("follow_time_nano")
    var followTimeNano: String? = null
    @SerializedName("latest_read_time_nano")
    var latestReadTimeNano: String? = null
    @SerializedName("intro")
    var intro: String? = null
    @SerializedName("bount_count")
    var bountCount: String? = null
    @SerializedName("read_count")
    var readCount: String? = null
    @SerializedName("total_chapter_count")
    var totalChapterCount: String? = null
    @SerializedName("serial_status")
    var serialStatus: Int = 0
    /**
     * Both covers and the chapter detail are nested objects, and each must be Serializable when
     * set for this class to serialize.
     */
    @SerializedName("vertical_cover")
    var verticalCover: ComicCover? = null
    @SerializedName("horizontal_cover")
    var horizontalCover: ComicCover? = null
    @SerializedName("auto_purchase")
    var autoPurchase: String? = null
    @SerializedName("auto_purchase_time_nano")
    var autoPurchaseTimeNano: String? = null
    @SerializedName("comic_chapter_info")
    var comicChapterInfo: ComicChapterDetail? = null
}
