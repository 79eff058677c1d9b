/*
 * Rejects any preload item whose id() is empty by returning an intercepting result with a reason.
 * Every other item passes with false and an empty message.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.c.a

import com.bytedance.awemeopen.apps.framework.framework.preload.filter.InterceptResult
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.PreloadFilter
import com.bytedance.awemeopen.export.api.preload.PreloadItem

class EmptyIdValidator<T : PreloadItem<T>> : PreloadFilter<T> {
    override fun intercept(data: T): InterceptResult {
        if (data.id().isEmpty()) {
            return InterceptResult(true, "PreloadModel id is empty!")
        }
        return InterceptResult(false, "")
    }
}
