/*
 * Serves quick-comment phrases from memory, backed by JSON and a last-fetch timestamp in the KV
 * store. Each load parses the stored JSON. Once that timestamp is an hour old, it instead starts
 * an asynchronous fetch whose callback later replaces the list and both keys. One lazy shared
 * instance holds the state.
 */
package com.garnomex.biz.item.comment.utils

import com.calvito.bcywebview.api.BcyConfigApi
import com.garnomex.commonbiz.model.QuickCommentData
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.google.gson.Gson

class QuickCommentCache {
    private var commentList: List<String> = emptyList()

    /**
     * 缓存未过期时从本地读取；若距上次拉取超过 1 小时，则异步重新请求。
     */
    private fun refreshIfExpired() {
        // Saved at time T, any call from T + 3,600,000 ms on fetches and returns the current list
        // unchanged.
        if (getCacheVersion() + cacheExpireMillis <= System.currentTimeMillis()) {
            fetchQuickCommentList()
            return
        }

        try {
            // Parse failures keep the previous in-memory list.
            commentList = Gson().fromJson(getCachedJson(), QuickCommentData::class.java).commentList
        } catch (e: Exception) {
        }
    }

    fun fetchQuickCommentList() {
        BCYCaller.call(
            BCYCaller.getService(BcyConfigApi::class.java).getQuickCommentList(),
            object : BCYDataCallback<QuickCommentData>() {
                override fun onDataResult(data: QuickCommentData?) {
                    // Empty or null responses write nothing, so the timestamp stays old and the
                    // next load retries.
                    if (data != null && data.commentList.isNotEmpty()) {
                        commentList = data.commentList
                        KV.defaultKV().put(commentListKey, Gson().toJson(data))
                        KV.defaultKV().put(versionKey, System.currentTimeMillis())
                    }
                }
            }
        )
    }

    fun loadCommentList(): List<String> {
        refreshIfExpired()
        return commentList
    }

    private fun getCachedJson(): String {
        return KV.defaultKV().getString(commentListKey, "{}")
    }

    private fun getCacheVersion(): Long {
        return KV.defaultKV().getLong(versionKey)
    }

    companion object {
        private const val commentListKey = "kv_quick_comment_list"
        private const val versionKey = "kv_quick_comment_version"
        private const val cacheExpireMillis = 60 * 60 * 1000L

        val instance by lazy {
            QuickCommentCache()
        }
    }
}
