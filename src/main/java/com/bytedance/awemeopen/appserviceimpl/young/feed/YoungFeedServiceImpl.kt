/*
 * Adapts the young-mode feed service to FeedLoader. Each call copies the request key into
 * BirthdayParams as the birthday and runs a loader method. The loader's (list, error) pair is then
 * turned into the callback's success or error.
 */
package com.bytedance.awemeopen.appserviceimpl.young.feed

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.biz.young.FeedRequestParams
import com.bytedance.awemeopen.common.service.biz.young.YoungFeedService
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback
import com.bytedance.awemeopen.domain.young.feed.BirthdayParams
import com.bytedance.awemeopen.domain.young.feed.FeedLoader

class YoungFeedServiceImpl : YoungFeedService {

    private val feedLoader = FeedLoader()
    override fun loadCache(
        context: Context?,
        params: FeedRequestParams?,
        callback: ListLoadCallback<Aweme?>?
    ) {
        // Context and params must be non-null, since `!!` throws NullPointerException before
        // loading starts. Success needs a list and no error; in any other case onError gets the
        // error, which may itself be null.
        feedLoader.loadFeed(context!!, toDomainRequest(params!!)) { list, t ->
            if (list != null && t == null) {
                callback?.onSuccess(list)
            } else {
                callback?.onError(t)
            }
        }
    }

    override fun saveCache(
        context: Context?,
        params: FeedRequestParams?,
        callback: ListLoadCallback<Aweme?>?
    ) {
        // Same result handling as loadCache, but the work goes through loadFeedPage.
        feedLoader.loadFeedPage(context!!, toDomainRequest(params!!)) { list, t ->
            if (list != null && t == null) {
                callback?.onSuccess(list)
            } else {
                callback?.onError(t)
            }
        }
    }

    fun toDomainRequest(params: FeedRequestParams): BirthdayParams {
        val birthdayParams = BirthdayParams()
        birthdayParams.birthday = params.key
        return birthdayParams
    }
}
