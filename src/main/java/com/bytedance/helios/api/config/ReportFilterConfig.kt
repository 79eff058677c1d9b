/*
 * Gson-mapped report filter: disabled, with no keyword actions, unless the JSON sets them.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class ReportFilterConfig(
    @SerializedName("enable")
    val enable: Boolean = false,

    @SerializedName("keywordActions")
    val keyWordActions: Map<String, List<String>> = emptyMap(),
)
