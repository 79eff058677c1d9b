/*
 * Returns the single shared IdlePreloadManager without exposing its companion.
 */
package com.ss.android.ugc.aweme.video.preload.api

object IdlePreloaderProvider {

    val preloadManager: IdlePreloader.IdlePreloadManager
        get() = IdlePreloader.IdlePreloadManager.instance
}
