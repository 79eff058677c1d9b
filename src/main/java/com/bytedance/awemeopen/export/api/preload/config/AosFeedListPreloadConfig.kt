/*
 * Holds feed list preload settings. The getters clamp the raw constructor values into fixed ranges
 * instead of rejecting them.
 */
package com.bytedance.awemeopen.export.api.preload.config

/**
 *
 * 列表预加载相关配置
 *
 */
data class AosFeedListPreloadConfig(
  // 是否启动列表预加载
  private val isEnablePreload: Boolean = true,
  // 数据缓存时间
  private val cacheAvailableTimeSpan: Long = 60 * 60 * 1000L,
  // 数据刷新时间
  private val cacheRefreshTimeSpan: Long = 20 * 60 * 1000L,
  // 距离末尾几个item的时候自动加载更多
  private val autoLoadMoreLessThenBottomCount: Int = 6
) {

  /**
   * 是否能预加载
   */
  fun isEnablePreload() = isEnablePreload

  /**
   * Returns the same flag as isEnablePreload(), as a property.
   */
  val isEnabled: Boolean get() = isEnablePreload

  /**
   * 缓存可用时间，默认一个小时最小10分钟
   */
  fun getCacheAvailableTimeSpan(): Long {
    // Values under 10 minutes become 600000 ms. For example, 5 minutes (300000) returns 600000,
    // while the one-hour default passes through unchanged.
    return when {
      cacheAvailableTimeSpan < 10 * 60 * 1000L -> 10 * 60 * 1000L
      else -> cacheAvailableTimeSpan
    }
  }

  /**
   * 缓存刷新时间，默认20分钟 最短5分钟
   */
  fun getCacheRefreshTimeSpan(): Long {
    return when {
      // Values under 5 minutes become 300000 ms, with no upper limit. For example, 60000 returns
      // 300000.
      cacheRefreshTimeSpan < 5 * 60 * 1000L -> 5 * 60 * 1000L
      else -> cacheRefreshTimeSpan
    }
  }

  fun getAutoLoadMoreLessThenBottomCount(): Int {
    // Clamped to 3..12: for example, 20 gives 12, 0 gives 3 and the default 6 stays 6.
    return when {
      autoLoadMoreLessThenBottomCount > 12 -> 12
      autoLoadMoreLessThenBottomCount < 3 -> 3
      else -> autoLoadMoreLessThenBottomCount
    }
  }
}
