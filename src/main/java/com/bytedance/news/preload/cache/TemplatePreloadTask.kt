package com.bytedance.news.preload.cache

class TemplatePreloadTask constructor(
        action: CacheRequest,
        dispatcher: CacheDispatcher,
        val cache: CacheStorage
) : PreloadTask(action, dispatcher) {

    override fun run() {
        // Only PreloadRequestImpl actions are handled; the calls on mAction below rely on this
        // check.
        if (mAction !is PreloadRequestImpl) {
            return
        }
        mAction.setRetryCount(5)
        val context = TTPreload.getInstance()!!.context
        val expired = TemplateStoreManager.getInstance(context)
                .getStore().findExpired(System.currentTimeMillis())
        if (expired.isEmpty()) {
            BusyFlag.release(mAction)
            return
        }
        // Each expired entry is cached under two keys, one joined from url, path and tag and one
        // from its own key; both are removed.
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

        // Database rows are deleted only after their cache entries are gone.
        TemplateStoreManager.getInstance(TTPreload.getInstance()!!
                .context).getStore().deleteAll(expired)
        BusyFlag.release(mAction)

    }
}
