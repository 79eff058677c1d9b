/*
 * Maps filter names to ApiArgs filters and starts with android_id. Registering an existing name
 * replaces its filter, and an unknown name returns null.
 */
package com.bytedance.timonbase.apicache.filter

import com.bytedance.timonbase.apicache.ApiArgs
import com.bytedance.timonbase.commoncache.filter.Filter

/**
 * 过滤器注册
 * 字符串和Filter匹配
 */
object ApiFilterRegistry {

    private val filters: MutableMap<String, Filter<ApiArgs>> = mutableMapOf(
        "android_id" to AndroidIdFilter
    )

    fun registerFilter(name: String, filter: Filter<ApiArgs>) {
        filters[name] = filter
    }

    fun getFilter(name: String): Filter<ApiArgs>? {
        return filters[name]
    }
}
