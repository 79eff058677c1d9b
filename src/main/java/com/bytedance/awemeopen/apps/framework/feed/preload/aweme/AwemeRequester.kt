/*
 * Fetches specific aweme items by id and reports them through a PagedLoadCallback. requestItems
 * builds the query and makes the network call on the calling thread. It turns a null body or any
 * thrown exception into an error value instead of throwing. dispatchResult then runs either
 * directly or through AoPool.enqueueLambda, depending on callbackOnUiThread, and routes the
 * outcome to onSuccess or onError.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.aweme

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.FeedData
import com.bytedance.awemeopen.domain.base.callback.PagedLoadCallback
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.task.AoPool

class AwemeRequester(private val callbackOnUiThread: Boolean) {

    private val itemsUrl: String = "https://open.douyin.com/aweme/open/export_sdk/specified/items"

    /**
     * Runs the network request on the calling thread before returning.
     */
    fun fetchItems(ids: List<String>, callback: PagedLoadCallback<Aweme>?) {
        requestItems(ids, callback)
    }

    private fun requestItems(ids: List<String>, callback: PagedLoadCallback<Aweme>?) {
        var result: FeedData? = null
        var exception: Exception? = null
        try {
            val param: MutableMap<String, String> = LinkedHashMap()
            // device_id is filled from AppEnv.hostDeviceId and left out when that value is null
            // or empty.
            val did = AppEnv.getHostDeviceId()
            if (!TextUtils.isEmpty(did)) {
                param["device_id"] = did
            }
            // All ids are sent as one comma-separated value built by joinIds.
            param["aweme_ids"] = joinIds(ids)
            param["ao_op_feed_type"] = "specified"
            val url = UrlBuilder.buildWithParams(itemsUrl, param)
            val json = AoNetFacade.fetchBody(url)
            if (json != null) {
                result = GsonHolder.gson.fromJson(json, FeedData::class.java)
            } else {
                exception = Exception("fetchFeed but got empty body result")
            }
        } catch (e: Exception) {
            exception = e
        }
        // Only when callbackOnUiThread is true does the callback go through AoPool.enqueueLambda;
        // otherwise it runs on the thread that made the request.
        if (callbackOnUiThread) {
            AoPool.enqueueLambda { dispatchResult(result, exception, callback) }
        } else {
            dispatchResult(result, exception, callback)
        }
    }

    private fun dispatchResult(
        result: FeedData?,
        exception: Exception?,
        callback: PagedLoadCallback<Aweme>?
    ) {
        // ApiResult picks the first lambda, with the FeedData as receiver, or the second with an
        // error and code. Each item gets the response's logPb before onSuccess. A response without
        // awemeList is logged and reported as an error with code -1. With a null callback, the
        // outcome is dropped.
        ApiResult(result, exception).handle({
            val data = this
            val items = data.awemeList
            if (items != null) {
                items.forEach {
                    it.logPb = data.logPb
                }
                callback?.onSuccess(items)
            } else {
                AppLogger.logError(
                    TAG,
                    "data items is null",
                    data.errTips,
                    data.errNo,
                    data.statusCode
                )
                callback?.onError(Exception("data items is null"), -1)
            }
        }, { err, errCode ->
            callback?.onError(err, errCode)
        })
    }

    companion object {
        private const val TAG = "AosAwemeRequesterImpl"

        /**
         * Joins with commas and no trailing separator: ["1","2","3"] gives "1,2,3", a single id
         * comes back unchanged, and an empty list gives "".
         */
        fun joinIds(strings: List<String>): String {
            var result = ""
            strings.forEachIndexed { index, item ->
                result += item
                if (index != strings.size - 1) {
                    result += ","
                }
            }
            return result
        }

        /**
         * Same joining as joinIds, applied to each item's awemeId.
         */
        fun joinItemIds(items: List<Aweme>): String {
            var result = ""
            items.forEachIndexed { index, item ->
                result += item.awemeId
                if (index != items.size - 1) {
                    result += ","
                }
            }
            return result
        }
    }
}
