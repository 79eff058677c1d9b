/*
 * Declares a Retrofit-style GET endpoint that fetches hybrid app center data, wrapped in a
 * BaseDataResponse of HybridResponse.
 */
package com.garnomex.biz.web.hybridapp.server

import com.garnomex.commonbiz.model.hybrid.HybridResponse
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET

interface HybridAppApi {
    @GET("/apiv3/hybrid/appCenter")
    fun getAppCenter(): Call<BaseDataResponse<HybridResponse>>
}
