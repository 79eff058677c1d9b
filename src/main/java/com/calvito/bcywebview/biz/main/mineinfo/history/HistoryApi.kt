/*
 * Declares the POST endpoints for comic reading history. clear_comic takes a DeleteHistoryRequest
 * and returns no data, and comic_records takes simple params and returns ComicHistoryInfo.
 * SINCE_NANO holds the "since_nano" key string.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

import com.calvito.bcywebview.biz.main.mineinfo.history.presenter.DeleteHistoryRequest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface HistoryApi {

    @POST("/app/history/clear_comic")
    fun deleteComicHistory(@Body request: DeleteHistoryRequest): Call<BaseDataResponse<Void>>

    @POST("/app/history/comic_records")
    fun getComicHistory(@Body request: SimpleParamsRequest): Call<BaseDataResponse<ComicHistoryInfo>>


    companion object {
        const val SINCE_NANO: String = "since_nano"
    }
}
