package com.bytedance.awemeopen.common.service.feed

import android.content.Context
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.user2.CacheEntry

/**
 * 视频Feed数据仓库接口定义
 */
interface FeedRepository : Service2, ActionListener {

    /**
     * 加载一页视频流数据
     *
     * @param context Activity Context
     * @param state 页面状态，承载分页数据、分页信息等
     * @param callback 数据回调
     */
    fun loadFeedPage(context: Context, state: FeedPageState, callback: FeedListCallback)

    /**
     * 刷新一页视频流数据
     *
     * @param context Activity Context
     * @param state 页面状态，承载分页数据、分页信息等
     * @param callback 数据回调
     */
    fun refreshFeedPage(context: Context, state: FeedPageState, callback: FeedListCallback)

    /**
     * 加载一页视频流数据，cursor为空表示首次数据加载
     *
     * @param context Activity Context
     * @param cardId 卡片ID，与首次加载的卡片ID一致
     * @param pageSize 每页数据量
     * @param cursor 游标, 为空表示第一页数据
     * @param callback 数据回调
     */
    @Deprecated("void it, not general")
    fun loadFeedPageByCursor(context: Context,
                             cardId: String,
                             pageSize: Int,
                             cursor: Long,
                             callback: FeedListCallback)

    /**
     * 刷新一页视频流数据
     *
     * @param context Activity Context
     * @param cardId 卡片ID，与首次加载的卡片ID一致
     * @param pageSize 每页数据量
     * @param cursor 游标, 为空表示第一页数据
     * @param callback 数据回调
     */
    @Deprecated("void it, not general")
    fun refreshFeedPageByCursor(context: Context,
                                cardId: String,
                                pageSize: Int,
                                cursor: Long,
                                callback: FeedListCallback)

    /**
     * 加载首页feed的第一页数据，不使用缓存数据
     *
     * @param context Activity context
     * @param cardId 页面卡片ID
     * @param callback 实例回调
     */
    fun fetchFeedResponse(context: Context, cardId: String, callback: ResultCallback<User2>)

    /**
     * 加载首页feed的第一页数据，优先使用缓存数据
     *
     * @param context Activity context
     * @param cardId 页面卡片ID
     * @param callback 实例回调
     */
    fun fetchCachedFeedResponse(context: Context, cardId: String, callback: ResultCallback<User2>)

    /**
     * 加载指定 aweme_id 指定的feed
     *
     * @param awemeId 视频Id
     */
    fun queryFeedDetail(awemeId: String): CacheEntry?

    /**
     * 加载指定 aweme_id 指定的feed，仅使用缓存
     *
     * @param awemeId 视频Id
     */
    fun queryCachedFeedDetail(awemeId: String): CacheEntry?
}
