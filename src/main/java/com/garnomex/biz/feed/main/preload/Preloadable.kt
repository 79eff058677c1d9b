/*
 * Defines a preloadable unit that is bound to a list context and a cache context, reports a
 * priority, and can be cancelled and released. AbstractPreloadable supplies defaults for every
 * member, so subclasses override only what they need. Its ResultCallbackListener turns the end of
 * a Fresco request into one callback.
 */
package com.garnomex.biz.feed.main.preload

import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest

interface Preloadable {

    fun getPriority(): Int

    fun bindFeedContext(feedContext: PreloadManager.PreloadListProvider)

    fun bindPreloadContext(preloadContext: PreloadManager.PreloadCacheProvider)

    fun handleFinish(finishAction: (Preloadable) -> Unit): Boolean

    fun isPreloading(): Boolean

    fun cancel()

    fun release()

    abstract class AbstractPreloadable : Preloadable {

        // Both contexts are set by the bind methods and stay null until then.
        var feedContext: PreloadManager.PreloadListProvider? = null
        var preloadContext: PreloadManager.PreloadCacheProvider? = null

        override fun bindFeedContext(feedContext: PreloadManager.PreloadListProvider) {
            this.feedContext = feedContext
        }

        override fun bindPreloadContext(preloadContext: PreloadManager.PreloadCacheProvider) {
            this.preloadContext = preloadContext
        }

        // By default priority is zero, handleFinish and isPreloading return false, and cancel and
        // release do nothing.
        override fun getPriority(): Int = 0

        override fun handleFinish(finishAction: (Preloadable) -> Unit): Boolean {
            return false
        }

        override fun isPreloading(): Boolean {
            return false
        }

        override fun cancel() {}

        override fun release() {}

        /**
         * Runs [resultAction] once the image request ends, whatever the outcome.
         */
        class ResultCallbackListener(private val resultAction: () -> Unit) : BaseRequestListener() {

            override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isPrefetch: Boolean) {
                resultAction()
            }

            override fun onRequestFailure(request: ImageRequest?, requestId: String?, throwable: Throwable?, isPrefetch: Boolean) {
                resultAction()
            }

            override fun onRequestCancellation(requestId: String?) {
                // Cancellation counts as an end too, so a listener like the one PrefetchThread
                // attaches still removes the request.
                resultAction()
            }
        }
    }
}
