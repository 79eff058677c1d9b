/*
 * Holds mutable, process-wide preload settings that callers read directly, such as the
 * maxRetryTimes check.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.e

object PreloadConfig {
    var maxRetryTimes = 2
    var queueCapacity = 20
    var poolCapacity = 20
    var intervalMillis = 1000L
    var batchSize = 100
    var preloadRatio = 0.2F
    /**
     * Equals 3,600,000 ms, one hour.
     */
    var expireMillis = 1 * 60 * 60 * 1000
}
