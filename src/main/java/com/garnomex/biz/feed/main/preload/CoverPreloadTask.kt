/*
 * Preloads cover images for the feed items just below the last visible position of a staggered
 * grid. handleFinish collects up to eight cover paths and hands them to a PrefetchThread, whose
 * callback reports back through finishAction. isPreloading, cancel and release all act on the job
 * field, and handleFinish starts nothing while the current job reports started.
 */
package com.garnomex.biz.feed.main.preload

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

// 预加载可视区域下方 feed 的封面
class CoverPreloadTask : Preloadable.AbstractPreloadable() {
    /**
     * Holds the latest prefetch. It is null before the first start and after cancel.
     */
    private var job: PrefetchThread? = null

    /**
     * Returns true only when a new prefetch was started. On false, finishAction is not passed
     * anywhere, so no completion follows.
     */
    override fun handleFinish(finishAction: (Preloadable) -> Unit): Boolean {
        val result = PatchProxy.proxy(arrayOf(finishAction), this, changeQuickRedirect, false, 5697)
        if (result.isSupported) {
            return (result.result as Boolean)
        }
        if (isPreloading()) {
            return false
        }
        val preloadKeys = collectPreloadKeys() ?: return false
        if (preloadKeys.isEmpty()) {
            return false
        }
        // The callback passes this task to finishAction, so the caller can tell which task
        // finished.
        job = PrefetchThread(preloadKeys, "preload_cover") {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5695).isSupported) {
                return@PrefetchThread
            }
            finishAction(this)
        }
        job?.start()
        return true
    }

    @Synchronized
    override fun isPreloading(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5701)
        if (result.isSupported) {
            return (result.result as Boolean)
        }
        // A cancelled task reports false here because cancel sets job to null.
        return job?.isStarted() == true
    }

    override fun cancel() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5698).isSupported) return
        job?.cancel()
        job = null
    }

    override fun release() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5702).isSupported) {
            return
        }
        cancel()
    }

    override fun getPriority(): Int = PRIORITY

    /**
     * Returns null when there is no context, no list, no items or no usable position. It returns
     * an empty set when no following item yields a cover.
     */
    private fun collectPreloadKeys(): Set<String>? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5696)
        if (result.isSupported) {
            return (result.result as Set<String>?)
        }
        // 选择可视区域正下方的内容进行预加载
        val context = feedContext ?: return null
        val recyclerView = context.recyclerView ?: return null
        val items = context.items
        if (items.isNullOrEmpty()) {
            return null
        }
        val start = findLastVisiblePosition(recyclerView.layoutManager)
        // Position 0 is rejected along with -1.
        if (start <= 0) {
            return null
        }

        val paths = hashSetOf<String>()
        // Scans positions start+1 to start+8. For example, a last visible position of 10 scans 11
        // through 18, and the scan stops early at the end of the list or at the first non-Feed
        // item.
        for (i in 1..PRELOAD_COUNT) {
            val next = items.getOrNull(start + i) as? Feed
                    ?: break

            // The set drops duplicate paths, so it can hold fewer than eight keys.
            getCoverPath(next.item_detail)?.let { paths.add(it) }
        }
        return paths
    }

    private fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager?): Int {
        val result = PatchProxy.proxy(arrayOf(layoutManager), this, changeQuickRedirect, false, 5699)
        if (result.isSupported) {
            return (result.result as Int)
        }
        // Takes the largest per-span position, so [9, 10] on two spans gives 10. Any other layout
        // manager gives -1, which turns off this preload.
        return when (layoutManager) {
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount)).maxOrNull() ?: -1
            else -> -1
        }
    }

    private fun getCoverPath(feedDetail: Feed.FeedDetail?): String? {
        val result = PatchProxy.proxy(arrayOf(feedDetail), this, changeQuickRedirect, false, 5700)
        if (result.isSupported) {
            return (result.result as String?)
        }
        // note, ganswer and video all use the path of the first multi entry. A null detail, an
        // empty multi list or any other type yields no key.
        return when (feedDetail?.type) {
            "note", "ganswer" -> feedDetail.multi.getOrNull(0)?.path
            "video" -> feedDetail.multi.getOrNull(0)?.path
            else -> null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The session comparator clamps this to 1..10 and runs higher values first.
         */
        private const val PRIORITY = 5
        private const val PRELOAD_COUNT = 8
    }
}
