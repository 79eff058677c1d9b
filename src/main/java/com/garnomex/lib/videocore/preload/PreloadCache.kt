package com.garnomex.lib.videocore.preload

/**
 * Entries are looked up by PreloadParam, or removed by a string key.
 */
interface PreloadCache<T> {

    // 获取相应影片信息
    fun get(param: PreloadParam): PreloadItem<T>?

    // 移除
    fun remove(param: PreloadParam)

    /**
     * 通过key操作
     */

    /**
     * 移除
     */
    fun removeByKey(key: String)

    /**
     * 清空视频预加载缓存
     * timeout: 清空某个时间之前的数据
     */
    fun clearCache(timeout: Long = 0L)

}
