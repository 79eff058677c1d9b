package com.bytedance.awemeopen.common.service.collect

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.infra.support.AoCodeResult

/**
 * 视频收藏数据仓库，用于收藏相关状态&数据的管理维护
 */
interface CollectRepository : Service2 {

    /**
     * 视频收藏接口定义
     *
     * @param context Activity上下文
     * @param aweme 视频信息
     * @param collectType 收藏类型
     * @param callback 操作结果回调
     */
    fun collectFeedItem(context: Context, aweme: Aweme, collectType: Int,
                        callback: (AoCodeResult<String>) -> Unit)

    /**
     * 取消收藏接口定义
     *
     * @param context Activity上下文
     * @param aweme 视频信息
     * @param collectType 收藏类型
     * @param callback 操作结果回调
     */
    fun uncollectFeedItem(context: Context, aweme: Aweme, collectType: Int,
                          callback: (AoCodeResult<String>) -> Unit)


    /**
     * 查询收藏状态，以内容的 aweme_id 为准
     * @param aweme 只需要携带 awemeId
     *
     * @return true: 已收藏，false:未收藏
     */
    fun isCollected(aweme: Aweme): Boolean


    /**
     * 查询收藏数
     *
     * @param aweme 只需要携带 awemeId
     *
     * @return 收藏数
     */
    fun getCollectCount(aweme: Aweme): Long

    /**
     * 添加收藏变更监听器
     * @param listener 收藏变更监听器，收藏结果在此返回
     */
    fun addListener(listener: CollectListener)

    /**
     * 移除收藏变更监听器
     * @param listener 收藏变更监听器
     */
    fun removeListener(listener: CollectListener)
}
