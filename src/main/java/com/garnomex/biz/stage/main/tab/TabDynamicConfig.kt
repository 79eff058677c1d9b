/*
 * Gson-mapped tab configuration: a start and end time paired with the list of per-tab resource
 * entries.
 */
package com.garnomex.biz.stage.main.tab

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TabDynamicConfig(
    @SerializedName("start_time")
    val startTime: Long = 0L,
    @SerializedName("end_time")
    val endTime: Long = 0L,
    @SerializedName("tab_res_list")
    val tabResList: List<TabResConfig>? = emptyList()
) : Serializable
