/*
 * Gson data class for the is_new_structure and rec_params keys. rec_params is kept as an untyped
 * JsonObject, defaulting to null.
 */
package com.garnomex.commonbiz.abtest.config

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NewUserStructureData(
    @SerializedName("is_new_structure") val newUserStructure: Int = 0,
    @SerializedName("rec_params") val recParams: JsonObject? = null
)
