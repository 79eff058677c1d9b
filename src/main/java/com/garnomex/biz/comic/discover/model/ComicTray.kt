/*
 * Gson model for one tray, holding its comics under item_list, a since string and the tray
 * description nested under tray_info.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.comic.ComicDetail
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ComicTray(
        @SerializedName("item_list")
        var comicList: List<ComicDetail>? = null,

        @SerializedName("since")
        var since: String? = null,

        @SerializedName("tray_info")
        var trayInfo: TrayInfo? = null
) : Serializable
