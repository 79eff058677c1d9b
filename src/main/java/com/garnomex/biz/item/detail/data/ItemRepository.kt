/*
 * Combines a remote source and the cache source behind the same ItemDataSource contract. When the
 * detail setting getDetailDataPreload equals 1, loadItem tries the cache first. A hit shows the
 * cached data through ItemCallback and then asks the remote source to reloadItem, which sends
 * fresh data to ReloadItemCallback. A miss logs monitor value 0 and falls through to a normal
 * remote loadItem. Recommendations, the feed and comments are always forwarded to the remote
 * source.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.data.ItemDataSource.CommentCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.ItemCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.RecommendCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.RecommendFeedCallback
import com.garnomex.biz.item.detail.data.ItemDataSource.ReloadItemCallback
import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings

public class ItemRepository : ItemDataSource {
    private val itemSource: ItemDataSource

    private val cacheSource: ItemDataSource

    init {
        // Both sources are created once per repository and never replaced.
        itemSource = ItemRemoteDataSourceImpl()
        cacheSource = CacheDataSource()
    }

    override fun loadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        itemCallback: ItemCallback,
        reloadItemCallback: ReloadItemCallback
    ): Boolean {
        // The setting is read on every call, so a change applies from the next load. Because of
        // the && below, the cache is not consulted at all when preload is off.
        val preload =
            BcySettings.get(DetailSettings::class.java).getDetailDataPreload() == 1
        // 缓存命中时先展示缓存数据，再从远端重新加载
        if (preload && cacheSource.loadItem(
                itemId,
                null,
                from,
                actionSource,
                itemCallback,
                reloadItemCallback
            )
        ) {
            // On a cache hit, param reaches only this remote reload, since the cache lookup was
            // given null.
            itemSource.reloadItem(itemId, param, from, actionSource, reloadItemCallback)
        } else {
            if (preload) {
                // Value 0 is logged only when preload was on and both caches missed.
                BcyMonitor.monitorHitItemCache(0)
            }
            itemSource.loadItem(itemId, param, from, actionSource, itemCallback, reloadItemCallback)
        }
        // The result is true on either path, so callers cannot tell a cache hit from a remote load
        // by it.
        return true
    }

    override fun loadRecommend(
        itemId: String?,
        from: String?,
        count: Int,
        callback: RecommendCallback
    ) {
        itemSource.loadRecommend(itemId, from, count, callback)
    }

    override fun loadRecommendFeed(
        itemId: String?,
        from: String?,
        actionSource: String?,
        count: Int,
        callback: RecommendFeedCallback
    ) {
        itemSource.loadRecommendFeed(itemId, from, actionSource, count, callback)
    }

    override fun loadComments(
        sortType: Int,
        itemId: String?,
        from: String?,
        count: Int,
        callback: CommentCallback
    ) {
        itemSource.loadComments(sortType, itemId, from, count, callback)
    }

    /**
     * This does nothing; reloads happen only through itemSource inside loadItem.
     */
    override fun reloadItem(
        itemId: String?,
        param: DetailRequestParam?,
        from: String?,
        actionSource: String?,
        callback: ReloadItemCallback
    ) {
        // 目前未实现
    }
}
