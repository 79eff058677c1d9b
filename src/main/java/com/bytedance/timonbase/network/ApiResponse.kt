/*
 * Gson-mapped reply envelope that carries a message, extra JSON, a numeric status and a typed
 * payload.
 */
package com.bytedance.timonbase.network

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ApiResponse<T>(
    @SerializedName("message")
    val message: String,
    @SerializedName("extra")
    val extra: JsonObject,
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("data")
    val data: T
) {

    /**
     * Only a status code of 0 is success.
     */
    val isSuccess: Boolean
        get() = statusCode == 0

}
