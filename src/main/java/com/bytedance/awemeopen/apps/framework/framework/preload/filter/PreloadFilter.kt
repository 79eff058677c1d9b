/*
 * A single check on an item; FilterChain stops at the first interception.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.filter

interface PreloadFilter<T> {
    fun intercept(data: T): InterceptResult
}
