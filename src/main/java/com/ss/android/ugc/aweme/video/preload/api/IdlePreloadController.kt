/*
 * Lets a consumer read the stored tasks, push task changes to listeners, and register ready
 * callbacks.
 */
package com.ss.android.ugc.aweme.video.preload.api

interface IdlePreloadController {
    fun getTasks(): List<IdlePreloader.IdlePreloadTask>
    fun notifyListeners(task: IdlePreloader.IdlePreloadTask)
    fun addCallback(block: () -> Unit)
}
