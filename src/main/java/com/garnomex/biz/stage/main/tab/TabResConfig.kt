/*
 * One tab's Gson-mapped resources: theme number, background file name and color, publish file name
 * and style entries; every field is nullable, so readers must handle null.
 */
package com.garnomex.biz.stage.main.tab

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TabResConfig(
    @SerializedName("tab_theme")
    val tabTheme: Int? = -1,
    @SerializedName("background_file_name")
    val backgroundFileName: String? = "",
    @SerializedName("background_color")
    val backgroundColor: String? = "",
    @SerializedName("publish_file_name")
    val publishFileName: String? = "",
    @SerializedName("tab_style_list")
    val tabStyleList: List<TabStyleConfig?>? = emptyList()
) : Serializable
