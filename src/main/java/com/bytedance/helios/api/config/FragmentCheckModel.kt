/*
 * Gson-mapped lists of resource ids and fragment names, both empty by default; the resource_ids
 * property keeps its JSON spelling.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class FragmentCheckModel(
    @SerializedName("resource_ids")
    val resource_ids: List<String> = emptyList(),
    @SerializedName("fragments")
    val fragments: List<String> = emptyList()
)
