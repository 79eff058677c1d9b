/*
 * Declares a service whose single POST call sends a parameter request to the index tags endpoint
 * and returns a wrapped IndexTagsBean.
 */
package com.garnomex.biz.discuss.net

import com.garnomex.commonbiz.model.discuss.IndexTagsBean
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface DiscussApi {

    @POST("/apiv2/group/indextagsv2")
    fun indexTagsV2(@Body request: SimpleParamsRequest): Call<BaseDataResponse<IndexTagsBean>>

}
