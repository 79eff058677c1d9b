package com.bytedance.awemeopen.export.api.preload

/**
 * T is the implementing type itself, so next links items of one type into a chain.
 */
interface PreloadItem<T> {

  /**
   * 获取pldItem的id
   * @return id
   */
  fun id(): String

  /**
   * 当前pldItem的优先级
   * @return 优先级数字
   */
  var priority: Int

  /**
   * 指向下一个pldItem
   */
  var next: T?

  /**
   * 当前pldItem的失败重试次数
   * @return 失败重试次数
   */
  var retryTimes: Int
}
