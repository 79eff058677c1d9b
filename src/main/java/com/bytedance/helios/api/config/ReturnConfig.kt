package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 *     "1": {
 *          "default_value": "{tuid}",
 *          "type_info": { ... },
 *          "default_result": "0"
 *    }
 */
data class ReturnConfig(
    @SerializedName("default_value")
    val defaultValue: String? = null,

    @SerializedName("type_info")
    val typeInfo: DeviceIdSource? = null,

    @SerializedName("default_result")
    val defaultResult: Any? = null
)
