/*
 * Contract for a keyed string response cache whose entries carry an expiry.
 */
package com.garnomex.lib.net.cache

interface ResponseCache {

    fun put(key: String, responseData: String, expire: Long)

    fun get(key: String): String?
    fun remove(key: String)
    fun clear()
    // 执行清理过期key
    fun scheduleCleanup()
}
