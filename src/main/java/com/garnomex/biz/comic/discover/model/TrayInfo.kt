/*
 * Gson model describing a tray; the JSON keys tray_name and tray_style map to name and style.
 */
package com.garnomex.biz.comic.discover.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TrayInfo(
        @SerializedName("id")
        var id: String? = null,

        @SerializedName("tray_name")
        var name: String? = null,

        @SerializedName("tray_style")
        var style: String? = null

) : Serializable
