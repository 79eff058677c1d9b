/*
 * Declares Retrofit POST endpoints that return upload tokens, one for cover images and one for
 * videos, each taking a SimpleParamsRequest body and returning a PublishToken wrapped in
 * BaseDataResponse.
 */
package com.garnomex.plugin.upload.net

import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.garnomex.commonbiz.model.PublishToken
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface ITokenService {
    @POST("/apiv2/item/getcovertosuploader")
    fun getPublishImageToken(@Body request: SimpleParamsRequest): Call<BaseDataResponse<PublishToken>>

    /**
     * UploadVideoService calls this endpoint with the session key before it uploads.
     */
    @POST("/apiv2/item/getvideouploader")
    fun getVideoUploaderToken(@Body request: SimpleParamsRequest): Call<BaseDataResponse<PublishToken>>
}
