/*
 * Read-only code and name pair; data-class equality compares both.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiBackendType(
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?
)
