/*
 * Retrofit service declaration for querying a gift's payment status through a single POST
 * endpoint.
 */
package com.calvito.bcywebview.api

import com.garnomex.commonbiz.model.PayStatus
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

/**
 * 查询礼物支付状态
 */
interface BcyGiftApi {

    /**
     * Returns an unexecuted Call, and the request travels as the body.
     */
    @POST("/api/gift/payStatus")
    fun getPayStatus(@Body request: SimpleParamsRequest) : Call<BaseDataResponse<PayStatus>>
}
