/*
 * Declares the stage-area POST endpoints. Each takes a request body and returns its payload
 * wrapped in BaseDataResponse, either as a Call for callback use or as a Deferred for coroutine
 * use.
 */
package com.garnomex.biz.stage.net

import com.garnomex.commonbiz.model.ActivateInfo
import com.garnomex.commonbiz.model.HotSearchData
import com.garnomex.lib.net.request.EmptyParamsRequest
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import kotlinx.coroutines.Deferred

/**
 * 场内 api
 */
interface StageApi {

    @POST("/apiv2/timeline/friendfeed_hasmore")
    fun friendFeedHasMore(@Body request: SimpleParamsRequest): Call<BaseDataResponse<FreshNum>>

    /**
     * This is the same endpoint as friendFeedHasMore, exposed as a Deferred so callers can await
     * the result instead of passing a callback.
     */
    @POST("/apiv2/timeline/friendfeed_hasmore")
    fun friendFeedHasMoreAsync(@Body body: SimpleParamsRequest): Deferred<BaseDataResponse<FreshNum>>

    @POST("/apiv2/search/gethotwords")
    fun getSearchTagsAsync(@Body body: EmptyParamsRequest): Deferred<BaseDataResponse<HotSearchData>>

    companion object {
        const val IGNORE_AUTO_FOLLOW = "ignore_auto_follow"
    }

    /**
     * ActivateInfoFetcher calls this endpoint, and ActivateInfoCallback checks its response before
     * anything uses it.
     */
    @POST("/apiv2/installinfo")
    fun getActivateInfo(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ActivateInfo>>
}
