/*
 * Fetches the minor-mode feed through OpenApiClient and gives a callback either a filtered list or
 * an exception, never both. The fetch runs in the lambda passed to AoPool.scheduleLambda. The
 * result is then handled in a second lambda passed to AoPool.enqueueLambda, and the callback runs
 * from there. No state is kept between calls.
 */
package com.bytedance.awemeopen.domain.young.feed

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.domain.young.remote.OpenApiClient
import com.bytedance.awemeopen.infra.base.task.AoPool

/**
 * Loads the minor-mode feed and keeps only the supported items.
 */
class FeedLoader {

    /**
     * Fetches the feed in the background and passes the supported items to [callback].
     */
    fun loadFeed(
        context: Context,
        params: BirthdayParams,
        callback: (List<Aweme>?, Exception?) -> Unit
    ) {
        AoPool.scheduleLambda {
            val result = OpenApiClient.fetchFeed(context, params.birthday)
            AoPool.enqueueLambda {
                // On success, null data or a null list becomes an empty list, so the callback gets
                // an empty list rather than null. The response's logPb is copied onto every item
                // before filtering, so each kept item carries it. On failure the callback gets
                // null and the error.
                result.handle(
                    success = {
                        val resp = this
                        val awemeList = resp.data?.awemeList ?: mutableListOf()
                        // inject logPb
                        val logPb = resp.data?.logPb
                        awemeList.forEach { it.logPb = logPb }
                        val filtered = filterVisible(awemeList, params)
                        callback.invoke(filtered, null)
                    },
                    fail = { err, _ ->
                        callback.invoke(null, err)
                    }
                )
            }
        }
    }

    /**
     * Runs the same steps as loadFeed and sends the same request, with only the birthday and no
     * page argument.
     */
    fun loadFeedPage(
        context: Context,
        params: BirthdayParams,
        callback: (List<Aweme>?, Exception?) -> Unit
    ) {
        AoPool.scheduleLambda {
            val result = OpenApiClient.fetchFeed(context, params.birthday)
            AoPool.enqueueLambda {
                result.handle(
                    success = {
                        val resp = this
                        val awemeList = resp.data?.awemeList ?: mutableListOf()
                        val logPb = resp.data?.logPb
                        awemeList.forEach { it.logPb = logPb }
                        val filtered = filterVisible(awemeList, params)
                        callback.invoke(filtered, null)
                    },
                    fail = { err, _ ->
                        callback.invoke(null, err)
                    }
                )
            }
        }
    }

    /**
     * Keeps the items that AwemeFilter.isSupportedType accepts, in their original order; an empty
     * input gives an empty list.
     */
    private fun filterVisible(list: List<Aweme>, params: BirthdayParams): List<Aweme> = list.filter {
        AwemeFilter.isSupportedType(it)
    }

    fun release() {
        // no-op
    }
}
