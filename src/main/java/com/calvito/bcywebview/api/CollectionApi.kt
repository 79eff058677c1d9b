/*
 * Declares POST endpoints for managing collections: creating, editing, deleting, closing and
 * reopening them, following and unfollowing them, and adding, removing and reordering their works.
 * It also lists collections, their works and a user's posts. Calls that carry structured data take
 * a BaseRequest, while lookups and simple toggles take a SimpleParamsRequest. A Void? payload
 * marks a call where no data is expected back.
 */
package com.calvito.bcywebview.api

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionDetailList
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.request.BaseRequest
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface CollectionApi {
    /**
     * Here and in editCollection both the envelope and its payload are declared nullable, so
     * callers must null-check the response body before reading the wrapper.
     */
    @POST("/apiv2/collection/create")
    fun createCollection(@Body request: BaseRequest): Call<BaseDataResponse<CollectionDetailWrapper?>?>

    @POST("/apiv2/collection/edit")
    fun editCollection(@Body request: BaseRequest): Call<BaseDataResponse<CollectionDetailWrapper?>?>

    @POST("/apiv2/collection/delete")
    fun deleteCollection(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/close")
    fun closeCollection(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/open")
    fun reopenCollection(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/subscribe")
    fun followCollection(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/unsubscribe")
    fun unfollowCollection(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    /**
     * Adding, removing and sorting works take a BaseRequest, as create and edit do, rather than a
     * SimpleParamsRequest.
     */
    @POST("/apiv2/collection/addItem")
    fun addCollectionWorks(@Body request: BaseRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/removeItem")
    fun removeCollectionWorks(@Body request: BaseRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/collectionItemSort")
    fun sortCollectionWorks(@Body request: BaseRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/collection/collectionItemList")
    fun getCollectionWorks(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CollectionDetailList>>

    @POST("/apiv2/collection/myCollectionList")
    fun getCollectionList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CollectionList>>

    @POST("/apiv2/collection/subscribeList")
    fun getFollowCollectionList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CollectionList>>

    /**
     * Posts to the timeline path rather than a collection path. Both the envelope and the list
     * inside it are nullable, so an absent list must be handled.
     */
    @POST("/apiv2/timeline/user/post")
    fun getUserPostList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<java.util.ArrayList<Feed>?>?>

    @POST("/apiv2/collection/detail")
    fun getCollectionDetail(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CollectionDetailWrapper>>
}
