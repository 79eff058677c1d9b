/*
 * Declares one POST endpoint for global server settings. The body is a SimpleParamsRequest, and
 * the returned Call sends nothing until the caller executes or enqueues it.
 */
package com.garnomex.app.net

import com.garnomex.commonbiz.model.ServerGlobalSettingsModel
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface AppApi {
    @POST("/apiv2/global/setting/get")
    fun getGlobalServerSettings(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ServerGlobalSettingsModel>>
}
