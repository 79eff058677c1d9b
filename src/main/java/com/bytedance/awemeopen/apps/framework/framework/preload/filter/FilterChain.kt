/*
 * Runs filters in list order from index and returns the first intercepting result, or the last
 * filter's result if no earlier one intercepts.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.filter

import com.bytedance.awemeopen.export.api.preload.PreloadItem

class FilterChain<T : PreloadItem<T>>(
    private val filters: List<PreloadFilter<T>>,
    private val index: Int
) : PreloadFilter<T> {
    override fun intercept(data: T): InterceptResult {
        // An empty filters list always throws here, since no index is valid for it.
        if (index >= filters.size || index < 0) {
            throw RuntimeException("invalidate index")
        }
        val lastFilter = filters[index]
        if (index == filters.size - 1) {
            return lastFilter.intercept(data)
        } else {
            val nextFilterChain = FilterChain(filters, index + 1)
            val result = lastFilter.intercept(data)
            return if (result.isIntercepted()) {
                result
            } else {
                nextFilterChain.intercept(data)
            }
        }
    }
}
