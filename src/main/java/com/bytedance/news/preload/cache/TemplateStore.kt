/*
 * Contract for stored CacheEntry2 template rows: lookups by template id alone or with tag and/or
 * key, bulk insert and delete, delete by request key, and lookup of entries older than a time.
 */
package com.bytedance.news.preload.cache

interface TemplateStore {
    fun findByIdAndTag(templateId: String, templateTag: String): List<CacheEntry2>
    fun findById(templateId: String): List<CacheEntry2>
    fun findByIdAndKey(templateId: String, templateKey: String): List<CacheEntry2>

    fun findByIdTagAndKey(
            templateId: String,
            templateTag: String,
            templateKey: String
    ): List<CacheEntry2>

    fun insertAll(templateDatas: List<CacheEntry2>)
    fun deleteByKey(requestKey: String)
    fun findExpired(time: Long): List<CacheEntry2>
    fun deleteAll(templateDatas: List<CacheEntry2>)
}
