/*
 * Loads recommended feed items and keeps them in an in-memory store. Each request turns
 * RecommendParams into location and POI parameters and fetches inside a task scheduled on AoPool.
 * It then handles the response in a second task queued with enqueueLambda. There, items receive
 * the response's logPb and are filtered by the three flags. Refresh replaces the store with the
 * result, while load-more appends only ids not already stored. Each callback gets either a list or
 * the exception, never both.
 */
package com.bytedance.awemeopen.domain.feed.recommend

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.domain.feed.model.FeedRepository
import com.bytedance.awemeopen.domain.feed.model.LocationParams
import com.bytedance.awemeopen.domain.feed.model.PoiParams
import com.bytedance.awemeopen.infra.base.task.AoPool

class RecommendFeedManager {
    /**
     * Shared by refresh and load-more, so both write into the same list that getItems hands out.
     */
    private val store = RecommendItemStore()

    // 获取内存中缓存的项目列表
    fun getItems(context: Context): List<Aweme> {
        // Returns the store's live list object rather than a copy, so later refreshes, appends or
        // clears change what earlier callers hold.
        return store.asList()
    }

    // 将经纬度信息转换为请求参数
    private fun toLocationParams(params: RecommendParams): LocationParams? {
        // A null location yields null, and fetchFeed then receives no position.
        return params.location?.let {
            LocationParams().apply {
                // offsetX is sent as latitude and offsetY as longitude.
                this.latitude = it.offsetX
                this.longitude = it.offsetY
            }
        }
    }

    // 将POI信息转换为请求参数
    private fun toPoiParams(params: RecommendParams): PoiParams? {
        // Built only when extra is set; the GeoLocation's address becomes carPoiList, next to its
        // own latitude and longitude.
        return params.extra?.let {
            PoiParams().apply {
                this.carPoiList = it.address
                this.latitude = it.latitude
                this.longitude = it.longitude
            }
        }
    }

    // 刷新推荐项目
    fun refreshItems(
        context: Context,
        params: RecommendParams,
        callback: (List<Aweme>?, Exception?) -> Unit
    ) {
        // The fetch runs in this scheduled task, and the callback is invoked only from the task
        // queued after it.
        AoPool.scheduleLambda {
            val location = toLocationParams(params)
            val extra = toPoiParams(params)
            
            // Refresh passes all four id arguments; loadMoreItems passes null for them.
            val response = FeedRepository.fetchFeed(
                context,
                params.primaryId,
                params.primaryIds,
                params.secondaryId,
                params.secondaryIds,
                params.isFilterTwo,
                params.limit,
                params.maxCount,
                params.pageIndex,
                params.sceneType,
                params.minCount,
                params.ratio,
                location,
                extra
            )
            
            AoPool.enqueueLambda {
                // On success, a missing awemeList counts as empty and every item is stamped with
                // the page's logPb. The filtered items then replace the store wholesale, and the
                // callback gets that same list. On failure the store is left as it was.
                response.handle(
                    success = { val feedData = this
                        val dataList = feedData.awemeList ?: emptyList()
                        dataList.forEach { it.logPb = feedData.logPb }
                        val filteredItems = filterItems(dataList, params)
                        store.replaceItems(filteredItems)
                        callback(filteredItems, null)
                    },
                    fail = { exception, _ ->
                        callback(null, exception)
                    }
                )
            }
        }
    }

    // 加载更多推荐项目
    fun loadMoreItems(
        context: Context,
        params: RecommendParams,
        callback: (List<Aweme>?, Exception?) -> Unit
    ) {
        AoPool.scheduleLambda {
            val location = toLocationParams(params)
            val extra = toPoiParams(params)
            
            // Same request as refresh but with the id arguments null; pageIndex is read as given
            // and not advanced here.
            val response = FeedRepository.fetchFeed(
                context,
                null,
                null,
                null,
                null,
                params.isFilterTwo,
                params.limit,
                params.maxCount,
                params.pageIndex,
                params.sceneType,
                params.minCount,
                params.ratio,
                location,
                extra
            )
            
            AoPool.enqueueLambda {
                response.handle(
                    success = { val feedData = this
                        val dataList = feedData.awemeList ?: emptyList()
                        dataList.forEach { it.logPb = feedData.logPb }
                        val filteredItems = filterItems(dataList, params)
                        val current = store.itemList
                        
                        // 筛选出新的、不在现有列表中的项目
                        val newItems: MutableList<Aweme> = mutableListOf()
                        for (item in filteredItems) {
                            // Only the stored list is checked, not items already picked from this
                            // response, so stored {a,b} with response {b,c,c} appends c twice.
                            val idx = current.indexOfFirst { it.awemeId == item.awemeId }
                            // The callback receives only these newly appended items, not the whole
                            // stored list.
                            if (idx == -1) newItems.add(item)
                        }
                        
                        // 添加新项目到存储中
                        store.appendItems(newItems)
                        callback(newItems, null)
                    },
                    fail = { exception, _ ->
                        callback(null, exception)
                    }
                )
            }
        }
    }

    // 辅助函数：根据参数过滤Feed项目
    private fun filterItems(items: List<Aweme>, params: RecommendParams): List<Aweme> {
        // An item is kept when any enabled flag's check accepts it; with all three flags false
        // every item is dropped, and the defaults keep only isSupportedType items.
        return items.filter { item ->
            (params.isFilterOne && AwemeFilter.isSupportedType(item)) ||
                    (params.isFilterTwo && AwemeFilter.isType101(item)) ||
                    (params.isFilterThree && AwemeFilter.isUnsharedType68(item))
        }
    }

    // 清除内存中的所有项目
    fun clearItems() {
        // Empties the same list object that getItems returned earlier.
        store.clearItems()
    }
}
