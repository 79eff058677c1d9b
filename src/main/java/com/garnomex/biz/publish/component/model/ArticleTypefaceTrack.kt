/*
 * Gson-mapped record of article formatting choices stored as ints under snake_case keys. The is_
 * fields default to 0, the apply_ toggles default to 1, and alignment defaults to left.
 */
package com.garnomex.biz.publish.component.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ArticleTypefaceTrack : Serializable {

    @SerializedName("is_indent")
    var isIndent = 0

    @SerializedName("is_space_remove")
    var isSpaceRemove = 0

    @SerializedName("is_punctuation")
    var isPunctuation = 0

    @SerializedName("is_blank")
    var isBlank = 0

    @SerializedName("is_preview")
    var isPreview = 0

    @SerializedName("is_onebutton")
    var isOneButton = 0

    @SerializedName("click_one_button")
    var clickOneButton = 0

    /**
     * Nullable, so an explicit JSON null overwrites the "left" default. Keys that are absent keep
     * their defaults because the class has a no-arg constructor.
     */
    @SerializedName("apply_alignment")
    var applyAlignment: String? = "left"

    @SerializedName("apply_is_indent")
    var applyIsIndent = 1

    @SerializedName("apply_is_blank")
    var applyIsBlank = 1


    @SerializedName("apply_is_space_remove")
    var applyIsSpaceRemove = 1
}
