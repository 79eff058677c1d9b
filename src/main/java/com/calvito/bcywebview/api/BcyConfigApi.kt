/*
 * Declares POST endpoints for start-up data, emoji lists and quick comment presets. Each method
 * returns a Call, which sends nothing until it is executed or enqueued. Typed results arrive
 * wrapped in BaseDataResponse, while getEmojiList and getQuickEmojiList return a plain
 * BaseResponse.
 */
package com.calvito.bcywebview.api

import com.garnomex.commonbiz.model.QuickCommentData
import com.garnomex.commonbiz.model.StartUpInfo
import com.garnomex.lib.net.request.EmptyParamsRequest
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.garnomex.lib.net.response.BaseResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface BcyConfigApi {

    @POST("/apiv2/start/start")
    fun getSplash(@Body request : EmptyParamsRequest) : Call<BaseDataResponse<StartUpInfo>>

    @POST("/apiv2/setting/emoji/list")
    fun getEmojiList(@Body request : SimpleParamsRequest) : Call<BaseResponse>

    @POST("/apiv2/setting/emoji/listquick")
    fun getQuickEmojiList() : Call<BaseResponse>

    @POST("/apiv2/item/reply/listquick")
    fun getQuickCommentList(): Call<BaseDataResponse<QuickCommentData>>

}
