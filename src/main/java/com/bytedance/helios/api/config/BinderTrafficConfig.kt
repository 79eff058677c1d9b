/*
 * Gson-mapped binder traffic settings, off by default, with a list of maps from string keys to
 * BlockControl.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class BinderTrafficConfig(
    @SerializedName("enable")
    val enable: Boolean = false,
    @SerializedName("blockControl")
    val blockControlList: List<Map<String, BlockControl>> = ArrayList()
)
