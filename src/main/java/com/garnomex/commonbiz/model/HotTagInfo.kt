/*
 * Read-only holder for one hot tag's icon URL, schema, name, text colour and background colour,
 * all nullable strings; no code here assigns these vals, so they are null unless deserialization
 * fills them.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HotTagInfo : Serializable {
    @SerializedName("icon")
    val iconUrl: String? = null

    @SerializedName("schema")
    val tagSchema: String? = null

    @SerializedName("name")
    val tagName: String? = null

    @SerializedName("text_color")
    val textColor: String? = null

    @SerializedName("background_color")
    val backgroundColor: String? = null
}
