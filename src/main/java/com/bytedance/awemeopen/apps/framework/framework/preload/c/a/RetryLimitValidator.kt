/*
 * Discards preload items that have already been retried more often than the configured limit. The
 * limit is read from the global PreloadConfig on every call.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.c.a

import com.bytedance.awemeopen.apps.framework.framework.preload.filter.InterceptResult
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.PreloadFilter
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig
import com.bytedance.awemeopen.export.api.preload.PreloadItem

class RetryLimitValidator<T : PreloadItem<T>> : PreloadFilter<T> {
    override fun intercept(data: T): InterceptResult {
        // The comparison is strictly greater, so with the default limit of 2, retryTimes 0, 1 or 2
        // pass and 3 is discarded.
        if (data.retryTimes > PreloadConfig.maxRetryTimes) {
            return InterceptResult(true, "PreloadModel alreadyTouchMaxFailedRetryTimes ${PreloadConfig.maxRetryTimes}! been discard!")
        }
        return InterceptResult(false, "")
    }
}
