/*
 * A preload task that purges expired template entries. It finds store rows older than the current
 * time, removes each one's cache entries from CacheStorage, deletes those rows from the store, and
 * then finishes the request with the dispatcher.
 */
package com.bytedance.news.preload.cache

class TemplatePreloadTask constructor(
        action: CacheRequest,
        dispatcher: CacheDispatcher,
        val cache: CacheStorage
) : PreloadTask(action, dispatcher) {

    override fun run() {
        // Only PreloadRequestImpl actions are handled; the calls on request below rely on this
        // check.
        if (request !is PreloadRequestImpl) {
            return
        }
        request.setRetryCount(5)
        val context = PreloadManager.getInstance()!!.context
        val expired = TemplateStoreManager.getInstance(context)
                .getStore().findExpired(System.currentTimeMillis())
        // When nothing has expired, the request is finished without touching the cache or the
        // store.
        if (expired.isEmpty()) {
            dispatcher.finish(request)
            return
        }
        // Both cache keys of an entry are removed: one joined from url, path and tag, and one from
        // the entry's own key.
        expired.forEach {
            cache.removeEntry(
                    StringCacheKey(
                            PreloadUtil.joinKey(
                                    it.url,
                                    it.path,
                                    it.tag
                            )
                    )
            )
            cache.removeEntry(StringCacheKey(it.key))
        }

        TemplateStoreManager.getInstance(PreloadManager.getInstance()!!
                .context).getStore().deleteAll(expired)
        dispatcher.finish(request)

    }
}
