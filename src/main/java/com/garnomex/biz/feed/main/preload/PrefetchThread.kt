/*
 * Prefetches a set of image URLs into Fresco's disk cache and runs a finish action once every
 * request has ended, or at once when there is nothing to fetch. run builds one ImageRequest per
 * non-empty URL, each with a listener whose callback removes its URL under the object's lock and
 * calls finish when none remain. It then submits each request with prefetchToDiskCache and records
 * the returned DataSource. cancel marks the instance cancelled, drops the finish action and closes
 * every recorded DataSource.
 */
package com.garnomex.biz.feed.main.preload

import android.net.Uri
import com.bytedance.common.utility.b.e
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.util.concurrent.atomic.AtomicBoolean

class PrefetchThread(
        private val urls: Set<String>,
        threadName: String,
        finishAction: (() -> Unit)?
) : e(threadName) {

    /**
     * Held in a var so finish (after invoking it) and cancel can clear it, leaving a later call
     * nothing to run.
     */
    private var finishAction: (() -> Unit)? = finishAction

    /**
     * Maps each URL to the DataSource from prefetchToDiskCache; cancel closes every entry.
     */
    private val pendingRequests = HashMap<String, DataSource<Void>>()

    private val started = AtomicBoolean(false)

    private val cancelled = AtomicBoolean(false)

    private val finished = AtomicBoolean(false)

    override fun start() {
        // Set before super.start, so isStarted is already true when super.start runs.
        started.set(true)
        super.start()
    }

    override fun run() {
        if (cancelled.get()) {
            return
        }
        if (urls.isEmpty()) {
            finish()
            return
        }
        val requestMap = HashMap<String, ImageRequest>().apply {
            urls.forEach { url ->
                // drops the ended request and finishes once none is left
                val requestCallback = {
                    synchronized(this@PrefetchThread) {
                        // In this apply block, isNotEmpty, remove and isEmpty act on requestMap;
                        // callbacks after a cancel, or after the map has emptied, change nothing.
                        if (!cancelled.get() && isNotEmpty()) {
                            pendingRequests.remove(url)
                            remove(url)
                            if (isEmpty()) {
                                finish()
                            }
                        }
                    }
                }
                if (url.isNotEmpty()) {
                    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .apply { requestListener = Preloadable.AbstractPreloadable.ResultCallbackListener(requestCallback) }
                            .build()
                    if (request != null) {
                        put(url, request)
                    }
                }
            }
        }
        if (requestMap.isEmpty()) {
            finish()
            return
        }
        val imagePipeline = Fresco.getImagePipeline()
        // Iterates a copy, because request callbacks remove entries from requestMap under the lock
        // while this loop runs.
        HashMap<String, ImageRequest>().apply {
            putAll(requestMap)
        }.forEach { entry ->
            if (!cancelled.get()) {
                val request = imagePipeline.prefetchToDiskCache(entry.value, null)
                if (request != null) {
                    synchronized(this) { pendingRequests.put(entry.key, request) }
                }
            }
        }
    }

    private fun finish() {
        // The check-and-set under the lock lets only the first caller, whether run or a request
        // callback, go on to invoke finishAction.
        synchronized(this) {
            if (finished.get()) {
                return
            }
            finished.set(true)
        }
        started.set(false)
        finishAction?.invoke()
        finishAction = null
    }

    fun cancel() {
        if (finished.get()) {
            return
        }
        synchronized(this) {
            if (cancelled.get()) {
                return
            }
            cancelled.set(true)
        }
        finishAction = null

        val requestsToClose = HashMap<String, DataSource<Void>>()
        // Copies and clears the map under the lock, then closes the sources after the lock is
        // released.
        synchronized(this) {
            requestsToClose.putAll(pendingRequests)
            pendingRequests.clear()
        }
        requestsToClose.forEach { request -> request.value.close() }
        started.set(false)
    }

    fun isCancelled(): Boolean {
        return cancelled.get()
    }

    fun isStarted(): Boolean {
        return started.get()
    }

    fun isFinished(): Boolean {
        return finished.get()
    }

}
