/*
 * Declares the feed's HTTP endpoints as POST methods for the imported Retrofit-style library. Each
 * method sends its request object as the body and returns a Call wrapping a BaseDataResponse with
 * the typed payload. Nothing is sent until the caller executes or enqueues that Call. The
 * endpoints cover channel and follow timelines, channel listing and ordering, exposure reporting,
 * dislike, recommendation bans and the origin detail of a repost.
 */
package com.garnomex.biz.feed.net

import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.model.FeedResponseData
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface FeedApi {

    /**
     * 获取Feed流
     */
    @POST(CHANNEL_FEED_PATH)
    fun getChannelFeed(@Body request: FeedRequest): Call<BaseDataResponse<FeedResponseData>>

    /**
     * 获取 关注 的 feed
     */
    @POST("/apiv2/timeline/friendfeed")
    fun getFollowFeed(@Body request: FeedRequest): Call<BaseDataResponse<List<Feed>>>

    /**
     * 获取渠道列表
     */
    @POST("/apiv2/channel/list")
    fun getChannelList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<List<Channel>>>

    /**
     * 提交渠道排序
     */
    @POST("/apiv2/channel/setuserorder")
    fun setUserOrder(@Body request: SimpleParamsRequest): Call<BaseDataResponse<String>>

    /**
     * feed流曝光上报
     */
    @POST("/apiv2/timeline/preload_showed")
    fun preloadFeedShowed(@Body request: FeedReportRequest): Call<BaseDataResponse<Void>>

    /**
     * feed流dislike上报
     */
    @POST("/apiv2/item/dislike")
    fun dislike(@Body request: SimpleParamsRequest): Call<BaseDataResponse<String>>

    /**
     * 获取源feed详情
     */
    @POST("/apiv2/item/repost/getorigindetail")
    fun getOriginItemDetail(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Feed.FeedDetail>>

    /**
     * 不再推荐上报接口
     */
    @POST("/apiv2/item/banrec")
    fun banFeed(@Body request: SimpleParamsRequest): Call<BaseDataResponse<String>>

    /**
     * Holds constants that belong to the API rather than to an instance.
     */
    companion object {

        // This is a compile-time constant so it can be used as the argument of the @POST
        // annotation above.
        const val CHANNEL_FEED_PATH = "/apiv2/channel/hyperfeed"

        const val DEFAULT_FLAG = 0

    }
}
