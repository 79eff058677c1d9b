/*
 * Gson model for a titled list of comics, where the JSON key list maps to comicList and since
 * stays a plain string.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.comic.ComicDetail
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ComicListInfo(
        @SerializedName("list")
        var comicList: List<ComicDetail>? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("since")
        var since: String? = null
) : Serializable
