/*
 * Adapts the feed-loader interface onto one RecommendFeedManager held in a field, which serves
 * cached reads, refreshes and paged loads. Both load paths turn the caller's FeedConfig into
 * RecommendParams through buildRequest, then reduce the manager's (items, cause) result to one
 * success or error callback. onComplete calls clearItems on that same manager.
 */
package com.bytedance.awemeopen.appserviceimpl.feed.recommend

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.base.model.location.geo.GeoLocation
import com.bytedance.awemeopen.common.feedrequest.FeedConfig
import com.bytedance.awemeopen.common.feedrequest.FeedLoader
import com.bytedance.awemeopen.common.feedtype.LiveFeedType
import com.bytedance.awemeopen.common.feedtype.PhotoFeedType
import com.bytedance.awemeopen.common.feedtype.VideoFeedType
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback
import com.bytedance.awemeopen.domain.feed.recommend.Coordinates
import com.bytedance.awemeopen.domain.feed.recommend.RecommendFeedManager
import com.bytedance.awemeopen.domain.feed.recommend.RecommendParams

class RecommendFeedServiceImpl : FeedLoader {

    /**
     * Each service instance owns its own manager, and every method below reads or changes this one
     * object.
     */
    private val repository = RecommendFeedManager()

    override fun getCachedFeeds(context: Context): List<Aweme> {
        return repository.getItems(context)
    }

    override fun loadFeeds(
        context: Context,
        config: FeedConfig,
        callback: ListLoadCallback<Aweme>
    ) {
        val params = buildRequest(config)
        repository.refreshItems(context, params) { items, cause ->
            if (items != null && cause == null) {
                callback.onSuccess(items)
            } else {
                callback.onError(cause)
            }
        }
    }

    override fun loadMoreFeeds(
        context: Context,
        config: FeedConfig,
        callback: ListLoadCallback<Aweme>
    ) {
        val params = buildRequest(config)
        // Same result handling as loadFeeds, but the request goes through loadMoreItems.
        repository.loadMoreItems(context, params) { items, cause ->
            if (items != null && cause == null) {
                callback.onSuccess(items)
            } else {
                callback.onError(cause)
            }
        }
    }

    /**
     * A null config returns default-constructed params with none of the fields below assigned.
     */
    private fun buildRequest(config: FeedConfig?): RecommendParams {
        if (config == null) {
            return emptyRequest()
        }
        return RecommendParams().apply {
            primaryId = config.query
            primaryIds = config.queryTags
            secondaryId = config.pageToken
            secondaryIds = config.pageTokens
            // Each flag is true when at least one entry of feedTypes has that type. For example,
            // [VideoFeedType, PhotoFeedType] sets isFilterOne and isFilterThree and leaves
            // isFilterTwo false. An empty list leaves all three false.
            isFilterOne = config.feedTypes.any { it is VideoFeedType }
            isFilterTwo = config.feedTypes.any { it is LiveFeedType }
            isFilterThree = config.feedTypes.any { it is PhotoFeedType }
            limit = config.pageSize
            maxCount = config.pageIndex
            sceneType = config.maxItems
            minCount = config.retryCount
            pageIndex = config.timeoutSeconds
            ratio = config.ratio
            // A null location gives a null location here; otherwise latitude goes to offsetX and
            // longitude to offsetY.
            location = config.location?.let {
                Coordinates().apply {
                    offsetX = it.latitude
                    offsetY = it.longitude
                }
            }
            // A null range sets extra to null; otherwise label, min and max fill address, latitude
            // and longitude.
            extra = config.range?.let {
                GeoLocation().apply {
                    address = it.label
                    latitude = it.min
                    longitude = it.max
                }
            }
        }
    }

    private fun emptyRequest(): RecommendParams {
        return RecommendParams()
    }

    override fun onComplete() {
        repository.clearItems()
    }
}
