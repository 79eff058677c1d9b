/*
 * One Gson-mapped record with six nullable, mutable fields. Each field's snake_case JSON key is
 * fixed by @SerializedName, so Kotlin property names can change freely.
 */
package com.garnomex.commonbiz.events

import com.google.gson.annotations.SerializedName

data class TrackWhiteModel(
    @SerializedName("check_key")
    var checkKey: String?,
    @SerializedName("check_value_fit")
    var checkValueFit: String?,
    @SerializedName("check_value_contain")
    var checkValueContain: String?,
    @SerializedName("event")
    var event: String?,
    @SerializedName("type")
    var type: Int?,
    @SerializedName("wrap_name")
    var wrapName: String?
)
