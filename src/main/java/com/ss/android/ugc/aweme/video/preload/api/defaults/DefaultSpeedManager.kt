/*
 * Stub SpeedMonitor singleton that keeps only a queue capacity, starting at 10, which three
 * setters overwrite and two getters read. Its measurement and notification calls do nothing, and
 * the average speed is always -1.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.SpeedMonitor

object DefaultSpeedManager : SpeedMonitor {

  /**
   * Shared by all callers of this singleton, so the value from the last setter called wins.
   */
  private var queueCapacity = 10

  fun getQueueCapacity(): Int {
    return queueCapacity
  }

  fun setQueueCapacity(newQueueCapacity: Int) {
    queueCapacity = newQueueCapacity
  }

  override fun setDEFAULT_QUEUE_CAPACITY(queueCapacity: Int) {
    this.queueCapacity = queueCapacity
  }

  override fun getDEFAULT_QUEUE_CAPACITY(): Int {
    return queueCapacity
  }

  override fun setSpeedQueueSize(default_queue_capacity: Int) {
    this.queueCapacity = default_queue_capacity
  }

  override fun monitorVideoSpeed(
    speedInBPS: Double,
    downloadSize: Double,
    downloadTime: Long
  ) {
  }

  override fun calculateSpeed() {

  }

  override fun setRealSpeedManager() {

  }

  override fun notifySpeedChange() {

  }

  override fun getAverageSpeedInKBps(): Int {
    return -1
  }
}
