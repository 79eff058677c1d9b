/*
 * Declares POST endpoints for the teenager mode setting: reading its status and switching it on or
 * off. The status read returns a plain String payload, while both switches return an
 * AdolescentStatus.
 */
package com.calvito.bcywebview.api

import com.garnomex.commonbiz.model.AdolescentStatus
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface SettingsApi {

    @POST("/apiv2/user/setting/teenagermode/getstatusv2")
    fun getAdolescentModeStatusV2(@Body request: SimpleParamsRequest): Call<BaseDataResponse<String>>

    /**
     * On and off are separate endpoints, not one call that takes a flag.
     */
    @POST("/apiv2/user/setting/teenagermode/setstatuson")
    fun setAdolescentOn(@Body request: SimpleParamsRequest): Call<BaseDataResponse<AdolescentStatus>>

    @POST("/apiv2/user/setting/teenagermode/setstatusoff")
    fun setAdolescentOff(@Body request: SimpleParamsRequest): Call<BaseDataResponse<AdolescentStatus>>
}
