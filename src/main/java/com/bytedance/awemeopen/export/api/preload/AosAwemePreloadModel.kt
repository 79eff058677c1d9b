/*
 * Preload item identified only by aid. The custom equals and hashCode ignore priority, retry count
 * and next, so two models with the same aid but different priorities compare equal. The retry
 * count is kept in an AtomicInteger and read and written through the retryTimes property, and next
 * links items into a chain.
 */
package com.bytedance.awemeopen.export.api.preload

import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

/**
 * <pre>
 *      desc   : 作品预加载model
 * </pre>
 */
data class AosAwemePreloadModel(private val aid: String, override var priority: Int = 0) :
    PreloadItem<AosAwemePreloadModel> {

  override fun id(): String = aid

  override var retryTimes: Int
    get() = failedRetryTimes.get()
    set(times) {
      failedRetryTimes.set(times)
    }
  override var next: AosAwemePreloadModel? = null

  private val failedRetryTimes = AtomicInteger(0)

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other == null) {
      return false
    } else if (other !is AosAwemePreloadModel) {
      return false
    } else if (this.aid != other.aid) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    return Objects.hashCode(aid)
  }

  override fun toString(): String {
    return "aid : $aid priority : $priority"
  }
}
