/*
 * Runs registered Preloadable tasks one after another for a feed RecyclerView, but only while no
 * feed sits in visibleFeeds. bindListProvider must precede clearPreloads, which builds the task
 * list once and adds a scroll listener. Scroll idle, startPreload and evictFeed call
 * schedulePreload, which posts runPreload to the main looper. runPreload then starts a
 * PreloadSession that walks the tasks by priority, and cacheFeed and stopPreload cancel that
 * session. preloadFeed, preloadComplex and removeFeed maintain detailCache by item id; this is the
 * map handed to DetailPreloader.
 */
package com.garnomex.biz.feed.main.preload

import android.os.Handler
import android.os.Looper
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.feed.main.preload.PreloadManager.PreloadCacheProvider
import com.garnomex.biz.feed.main.preload.PreloadManager.PreloadListProvider
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.FeedSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.bytedance.dataplatform.experiment.a_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * feed Item 内容预加载
 * 当 feed 列表卡片处于空闲时预加载内容，包括 大图封面、complex 预取
 *
 */
class FeedContentPreloadManager : PreloadManager {

    /**
     * clearPreloads reads this only on its single run, so binding later leaves the tasks unbound
     * and adds no scroll listener.
     */
    private var feedContext: PreloadListProvider? = null
    /**
     * Guards the one-time setup in clearPreloads. Nothing resets it, including stopPreload.
     */
    private var attached: Boolean = false
    /**
     * Holds the session from the latest runPreload, but only if that session started a task.
     * shouldPreload checks it so that sessions do not overlap.
     */
    private var pendingSession: PreloadSession? = null
    private val tasks = mutableListOf<Preloadable>()
    /**
     * Holds feeds added by cacheFeed and not yet removed. Any entry blocks scheduling, and the
     * evictFeed call that empties the set reschedules.
     */
    private val visibleFeeds = hashSetOf<Feed>()
    /**
     * Holds the item ids registered by preloadFeed. preloadComplex stores only complexes whose id
     * is in this map.
     */
    private val feedsByItemId = hashMapOf<String, Feed>()
    /**
     * This ConcurrentHashMap is shared with DetailPreloader through the cache provider built in
     * clearPreloads.
     */
    private val detailCache = ConcurrentHashMap<String, Complex>()

    /**
     * Reads the settings flag on first use and keeps it for the lifetime of this manager. After
     * that, only the patch proxy can change the answer.
     */
    private val preloadEnabledLazy: Lazy<Boolean> = lazy {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5677)
        if (result.isSupported) (result.result as Boolean) else BcySettings.get(FeedSettings::class.java).isFeedCoverPreloadEnabled
    }

    private val preloadEnabled: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5682)
            if (result.isSupported) {
                return (result.result as Boolean)
            }
            return preloadEnabledLazy.value
        }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val preloadRunnable = Runnable {
        // 确保所有 message 全部取消，然后立即在 next frame 进行预加载
        runPreload()
    }

    override fun bindListProvider(feedContext: PreloadListProvider) {
        if (PatchProxy.proxy(arrayOf(feedContext), this, changeQuickRedirect, false, 5690).isSupported) {
            return
        }
        this.feedContext = feedContext
    }

    override fun clearPreloads() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5683).isSupported) return
        // Setup runs on the first call only; later calls return at once.
        if (attached) {
            return
        }
        attached = true
        // The cover task is always added. The detail preloader is added only on Wi-Fi and when
        // a_2.t(true) returns 1, so the list holds one or two tasks.
        tasks.add(CoverPreloadTask())
        if (NetUtils.isWifi(App.context())) {
            val shouldPreload = a_2.t(true)
            if (shouldPreload != null && shouldPreload == 1) {
                tasks.add(DetailPreloader().apply {
                    bindPreloadContext(object : PreloadCacheProvider {
                        override val complexCache: ConcurrentHashMap<String, Complex>
                            // Returns the manager's own detailCache, so the preloader sees entries
                            // added by preloadFeed and preloadComplex and removals made by
                            // removeFeed and stopPreload.
                            @Synchronized get() {
                                val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5678)
                                return if (result.isSupported) (result.result as ConcurrentHashMap<String, Complex>) else detailCache
                            }
                    })
                })
            }
        }
        val context = feedContext
        if (context != null) {
            tasks.forEach { it.bindFeedContext(context) }
            context.recyclerView?.let { recyclerView ->
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (PatchProxy.proxy(arrayOf(recyclerView, newState), this, changeQuickRedirect, false, 5679).isSupported) {
                            return
                        }
                        // Only the move to the idle state schedules a run; dragging and settling
                        // are ignored.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            onScrollIdle()
                        }
                    }
                })
            }
        }
    }

    override fun stopPreload() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5693).isSupported) return
        // Cancels queued runs and the session before releasing each task. The list then stays
        // empty, because attached stops clearPreloads from rebuilding it.
        cancelPreload()
        tasks.forEach { it.release() }
        tasks.clear()
        visibleFeeds.clear()
        feedsByItemId.clear()
        detailCache.clear()
    }

    override fun startPreload() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5694).isSupported) return
        // This goes through shouldPreload, so it does nothing while a feed is in visibleFeeds or a
        // session still has work.
        schedulePreload()
    }

    override fun preloadFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 5681).isSupported) return
        // Registers the feed by item id. If the item service already holds a Complex for that id,
        // the Complex is put into detailCache.
        val itemId = feed.item_detail.item_id
        feedsByItemId[itemId] = feed

        // 加载缓存内容到上下文
        CMC.getService(IItemService::class.java).getItemDetailInCache(itemId)?.let {
            detailCache[itemId] = it
        }
    }

    override fun removeFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 5686).isSupported) return
        visibleFeeds.remove(feed)
        feedsByItemId.remove(feed.item_detail.item_id)
        detailCache.remove(feed.item_detail.item_id)
    }

    override fun cacheFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 5684).isSupported) return
        visibleFeeds.add(feed)
        // Any feed entering visibleFeeds stops the queued runs and the running session at once.
        cancelPreload()
    }

    override fun evictFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 5687).isSupported) return
        visibleFeeds.remove(feed)
        // Only a removal that leaves the set empty reschedules. Removing an absent feed from an
        // already empty set also schedules.
        if (visibleFeeds.isEmpty()) {
            schedulePreload()
        }
    }

    override fun preloadComplex(data: Complex) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 5691).isSupported) return
        // Complexes whose item id was not registered by preloadFeed are ignored.
        if (feedsByItemId.containsKey(data.item_id)) {
            detailCache[data.item_id] = data
        }
    }

    private fun onScrollIdle() {
        if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 5692).isSupported) return
        schedulePreload()
    }

    private fun schedulePreload() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5680).isSupported) return
        if (shouldPreload()) {
            // Repeated calls can queue the runnable more than once. runPreload clears the queue
            // when it runs, so only the first posting takes effect.
            mainHandler.post(preloadRunnable)
        }
    }

    private fun cancelPreload() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5685).isSupported) return
        // This handler only ever carries preloadRunnable, so clearing it drops only queued preload
        // runs.
        mainHandler.removeCallbacksAndMessages(null)
        pendingSession?.cancel()
    }

    private fun shouldPreload(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5689)
        if (result.isSupported) {
            return (result.result as Boolean)
        }
        // A run needs the settings flag, an empty visibleFeeds and no session with a queued or
        // running task.
        return preloadEnabled
                && visibleFeeds.isEmpty()
                && pendingSession?.hasPending() != true
    }

    private fun runPreload() {
        if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 5688).isSupported) return
        mainHandler.removeCallbacksAndMessages(null)
        // pendingSession is set again only if the new session started a task, so a session in
        // which every task declined leaves it null.
        pendingSession = null
        val session = PreloadSession(this)
        if (session.start()) {
            pendingSession = session
        }
    }

    /**
     * Makes one pass over the manager's tasks. Each task is asked to start through handleFinish,
     * and its completion, posted to the main looper, starts the next task until the queue is empty
     * or cancel is called.
     */
    private class PreloadSession(private val feedContentPreloadManager: FeedContentPreloadManager) {

        private val pendingTasks = LinkedList<Preloadable>()

        private var currentTask: Preloadable? = null

        private var started = false
        private var cancelled = false

        // 使用 main handler，在 main looper 上处理任务完成回调
        private var handler: Handler = Handler(Looper.getMainLooper())

        fun start(): Boolean {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5672)
            if (result.isSupported) {
                return (result.result as Boolean)
            }
            if (started) {
                return false
            }
            started = true
            // Tasks still preloading from an earlier session are skipped rather than restarted.
            feedContentPreloadManager.tasks.filterTo(pendingTasks) { !it.isPreloading() }
            if (pendingTasks.isEmpty()) {
                return false
            }
            if (pendingTasks.size > 1) {
                // Sorts by highest clamped priority first. sortWith is stable, so equal priorities
                // keep the order of the manager's task list.
                pendingTasks.sortWith(PriorityComparator())
            }
            return startNextTask()
        }

        private fun startNextTask(): Boolean {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5675)
            if (result.isSupported) {
                return (result.result as Boolean)
            }
            // Tries tasks in order until one accepts. A task whose handleFinish returns false is
            // dropped and the next is tried; the method returns true for the first task that
            // starts, or false if none does.
            var task = pendingTasks.firstOrNull()
            while (task != null) {
                var triggered = false
                triggered = task.handleFinish {
                    if (PatchProxy.proxy(arrayOf<Any>(it), this, changeQuickRedirect, false, 5670).isSupported) {
                        return@handleFinish
                    }
                    // The completion only posts work. triggered is read when the runnable runs,
                    // which is after handleFinish has returned on the main looper, so a completion
                    // from a task that declined never advances the chain.
                    handler.post(Runnable {
                        if (PatchProxy.proxy(arrayOf<Any>(triggered, this@PreloadSession, it), null, changeQuickRedirect, true, 5669).isSupported) {
                            return@Runnable
                        }
                        if (triggered && !cancelled) {
                            // A completion from an older task leaves currentTask unchanged but
                            // still starts the next pending task.
                            if (currentTask == it) {
                                currentTask = null
                            }
                            startNextTask()
                        }
                    })
                }
                if (!triggered) {
                    pendingTasks.removeFirst()
                    task = pendingTasks.firstOrNull()
                    continue
                }
                currentTask = task
                pendingTasks.removeFirst()
                return true
            }
            return false
        }


        fun cancel() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5674).isSupported) {
                return
            }
            if (cancelled) {
                return
            }
            // Calling cancel twice does nothing more. Queued completions are removed here, and any
            // later completion is stopped by the cancelled check.
            cancelled = true
            pendingTasks.clear()
            handler.removeCallbacksAndMessages(null)
            currentTask?.cancel()
            currentTask = null
        }

        fun hasPending(): Boolean {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5673)
            // Returns true while a task is queued or running. Once this is false, shouldPreload
            // can allow a new session.
            return if (result.isSupported) (result.result as Boolean) else pendingTasks.isNotEmpty() || currentTask != null
        }


        // 按优先级从高到低排序
        private class PriorityComparator<T> : Comparator<T> {

            override fun compare(o: T, o1: T): Int {
                val result = PatchProxy.proxy(arrayOf<Any?>(o, o1), this, changeQuickRedirect, false, 5671)
                if (result.isSupported) {
                    return (result.result as Int)
                }
                // The arguments are swapped to sort in descending order. Clamping makes 12 count
                // as 10 and 0 count as 1, so priorities 0 and 1 tie.
                return compareValues(MathUtils.clamp((o1 as Preloadable).getPriority(), 1, 10),
                        MathUtils.clamp((o as Preloadable).getPriority(), 1, 10))
            }

            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
