/*
 * Declares the comic HTTP endpoints as a Retrofit-style interface. Each method POSTs its argument
 * as the request body to the annotated path. It returns an unexecuted Call whose result is parsed
 * into a BaseDataResponse wrapping the named model. Most endpoints take a SimpleParamsRequest. The
 * tray call takes OriginTraysRequest, the read-record sync takes ReadRecordRequest, and the by-id
 * chapter list takes GetChapterListByIdRequest. No request is run here; callers execute or enqueue
 * the Call themselves.
 */
package com.garnomex.biz.comic.util.net

import com.garnomex.biz.comic.discover.model.ComicBanner
import com.garnomex.biz.comic.discover.model.ComicListInfo
import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.biz.comic.discover.request.OriginTraysRequest
import com.garnomex.biz.comic.reader.model.ReadRecordRequest
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicChapterResp
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.model.comic.ComicFollowResult
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface ComicApi {
    @POST("/app/comic/work/detail")
    fun getComicDetail(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicDetail>>

    @POST("/app/comic/chapter/latest_reading")
    fun getChapterDetail(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicChapterDetail>>

    /**
     * This endpoint, listlite and listbyid all decode into ComicChapterResp, so the parsing type
     * stays the same whichever list variant is used.
     */
    @POST("/app/comic/chapter/list")
    fun getComicChapterList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicChapterResp>>

    @POST("/app/comic-follow/latest")
    fun getBookshelfLatest(@Body request: SimpleParamsRequest): Call<BaseDataResponse<BookshelfLatest>>

    @POST("/app/comic/recommend/comicCoverList")
    fun getComicRecommend(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicListInfo>>

    @POST("/app/comic/recommend/comicBannerList")
    fun getComicBanner(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicBanner>>

    /**
     * Unlike the other list calls, the data here is a bare List of ComicTray rather than a wrapper
     * model.
     */
    @POST("/app/get_drawers")
    fun getComicTray(@Body request: OriginTraysRequest): Call<BaseDataResponse<List<ComicTray>>>

    @POST("/apiv2/item/reply/getreply")
    fun getComicReply(@Body request: SimpleParamsRequest): Call<BaseDataResponse<List<DetailComment>>>

    /**
     * The data type is Void, so only the BaseDataResponse wrapper carries anything back; the same
     * holds for the sync and read-count calls.
     */
    @POST("/app/history/read_comic")
    fun pushComicReadRecord(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void>>

    @POST("/app/history/sync_read_comic")
    fun syncComicReadRecord(@Body request: ReadRecordRequest): Call<BaseDataResponse<Void>>

    @POST("/app/comic/recommend/comicCardList")
    fun getComicHot(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicListInfo>>

    @POST("/app/comic/work/follow")
    fun followComic(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicFollowResult>>

    /**
     * Returns the same ComicChapterDetail model as getChapterDetail.
     */
    @POST("/app/comic/chapter/auto_purchase")
    fun chapterAutoPurchase(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicChapterDetail>>

    @POST("/app/comic/chapter/listlite")
    fun getComicChapterListLite(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicChapterResp>>

    @POST("/app/comic/chapter/listbyid")
    fun getComicChapterListById(@Body request: GetChapterListByIdRequest): Call<BaseDataResponse<ComicChapterResp>>

    @POST("/app/comic/add-item-count")
    fun pushReadCount(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>
}
