/*
 * Holds one tab's style as read from JSON. Gson binds each property to the snake_case key in its
 * @SerializedName, and Serializable lets the object pass through Java serialization.
 */
package com.garnomex.biz.stage.main.tab

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor, and keys missing from the
 * JSON keep these values, such as tabType -1 and empty strings.
 */
data class TabStyleConfig(
    @SerializedName("tab_type")
    val tabType: Int = -1,
    @SerializedName("display_name")
    val displayName: String? = "",
    @SerializedName("selected_red_dot_offset_x")
    val selectedRedDotOffsetX: Int = 0,
    @SerializedName("selected_red_dot_offset_y")
    val selectedRedDotOffsetY: Int = 0,
    @SerializedName("unselected_red_dot_offset_x")
    val unselectedRedDotOffsetX: Int = 0,
    @SerializedName("unselected_red_dot_offset_y")
    val unselectedRedDotOffsetY: Int = 0,
    @SerializedName("selected_file_name")
    val selectedFileName: String? = "",
    @SerializedName("unselected_file_name")
    val unselectedFileName: String? = "",
    @SerializedName("text_selected_color")
    val textSelectedColor: String? = "",
    @SerializedName("text_unselected_color")
    val textUnselectedColor: String? = "",
    @SerializedName("lottie_file_name")
    val lottieFileName: String? = ""
) : Serializable
