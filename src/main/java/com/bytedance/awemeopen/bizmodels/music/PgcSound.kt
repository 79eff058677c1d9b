/*
 * Gson model of a matched sound, adding derived properties for a string id and a display title.
 */
package com.bytedance.awemeopen.bizmodels.music

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PgcSound {
    @SerializedName("id")
    var soundId: Long = 0

    @SerializedName("author")
    var author: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("mixed_title")
    var mixedTitle: String? = null

    @SerializedName("mixed_author")
    var mixedAuthor: String? = null

    @SerializedName("cover_medium")
    var coverMedium: UrlModel? = null

    /**
     * Maps 0 to an empty string, otherwise gives the decimal id, e.g. 42 gives "42".
     */
    val soundIdString: String?
        get() = if (soundId == 0L) "" else soundId.toString()

    /**
     * Never null despite its type: TextUtils.isEmpty treats null and "" alike, so title "Song"
     * with author "Band" gives "Song - Band", one alone gives that one, and neither gives an empty
     * string.
     */
    val displayTitle: String?
        get() {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(author)) {
                return ""
            } else if (TextUtils.isEmpty(title)) {
                return author
            } else if (TextUtils.isEmpty(author)) {
                return title
            }

            return "$title - $author"
        }
}
