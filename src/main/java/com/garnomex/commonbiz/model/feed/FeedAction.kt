/*
 * Serializable Gson data model for a feed action, holding its text, a schema string and UI strings
 * for the background color, the text color and the left and right icons. No parameter has a
 * default, so each one must be passed when it is built in code.
 */
package com.garnomex.commonbiz.model.feed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeedAction(
        @SerializedName("text")
        var text : String?,
        @SerializedName("schema")
        var schema : String?,
        @SerializedName("ui_background_color")
        var uiBackgroundColor : String?,
        @SerializedName("ui_right_icon")
        var uiRightIcon : String?,
        @SerializedName("ui_left_icon")
        var uiLeftIcon : String?,
        @SerializedName("ui_text_color")
        var uiTextColor : String?
): Serializable
