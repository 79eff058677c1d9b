/*
 * Gson-mapped range that decides whether an API id, together with its data types, falls under a
 * guard.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class GuardRange(
    @SerializedName("api_ids")
    val apiIds: List<Int> = emptyList(),

    @SerializedName("exclude_api_ids")
    val excludeApiIds: List<Int> = emptyList(),

    @SerializedName("data_types")
    val dataTypes: List<String> = emptyList(),
) {
    fun matches(dataId: Int, dataTypes: Set<String>): Boolean {
        // Exclusion takes priority over both the id list and any data-type overlap.
        if (this.excludeApiIds.contains(dataId)) {
            return false
        }
        return this.apiIds.contains(dataId) || this.dataTypes.intersect(dataTypes).isNotEmpty()
    }
}
