/*
 * Provides one lazily created BaseCache for ApiArgs events that can only be reached through
 * instance.
 */
package com.bytedance.timonbase.apicache

import com.bytedance.timonbase.commoncache.BaseCache

//应该全是接口类型的cache
class ApiCache private constructor() : BaseCache<ApiArgs>() {
    companion object {
        val instance: ApiCache
            get() = instanceLazy.value

        private val instanceLazy = lazy { ApiCache() }
    }
}
