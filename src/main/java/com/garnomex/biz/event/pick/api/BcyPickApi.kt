/*
 * Declares the two POST endpoints behind pick works: one fetches a PickWork from a parameter
 * request, and the other sends a PublishPicWorkItem as the body and returns SavePickWork.
 */
package com.garnomex.biz.event.pick.api

import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.model.PublishPicWorkItem
import com.garnomex.commonbiz.model.SavePickWork
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

/**
 * PickWork数据源
 */
interface BcyPickApi {

    @POST("/apiv2/pick/work/get")
    fun getPickWork(@Body request: SimpleParamsRequest): Call<BaseDataResponse<PickWork>>

    @POST("/apiv2/pick/work/save")
    fun savePickWork(@Body request: PublishPicWorkItem): Call<BaseDataResponse<SavePickWork>>

}
