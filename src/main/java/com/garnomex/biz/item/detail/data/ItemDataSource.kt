/*
 * Declares how item detail, recommendations, the recommend feed and comments are loaded, with each
 * result delivered through a nested callback interface. loadItem takes both an ItemCallback and a
 * ReloadItemCallback, so an implementation can deliver a first result and later a refreshed one.
 * In the shown implementations, the cache source returns whether it served the item, and the
 * repository always returns true.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.model.Feed

public interface ItemDataSource {

    public fun loadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        itemCallback: ItemCallback,
        reloadItemCallback: ReloadItemCallback
    ): Boolean

    public fun loadRecommend(
        itemId: String?,
        from: String?,
        count: Int,
        callback: RecommendCallback
    )

    public fun loadRecommendFeed(
        itemId: String?,
        from: String?,
        actionSource: String?,
        count: Int,
        callback: RecommendFeedCallback
    )

    public fun loadComments(
        sortType: Int,
        itemId: String?,
        from: String?,
        count: Int,
        callback: CommentCallback
    )

    public fun reloadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        callback: ReloadItemCallback
    )

    public interface ItemCallback {
        public fun onStart()

        public fun onError(code: Int)

        // CacheDataSource passes true for fromEdit on both of its cache hits.
        public fun onSuccess(complex: Complex?, fromEdit: Boolean)
    }

    public interface ReloadItemCallback {
        public fun onSucc(complex: Complex?)
    }

    public interface RecommendCallback {
        public fun onSucc(complex: Complex?)
    }

    public interface RecommendFeedCallback {
        public fun onStart()

        public fun onSuccess(feeds: List<Feed>?)
    }

    public interface CommentCallback {
        public fun onStart()

        public fun onSuccess(details: List<DetailComment>?)
    }
}
