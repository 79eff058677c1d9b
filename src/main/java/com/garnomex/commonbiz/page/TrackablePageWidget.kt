/*
 * Gives a page widget the tracking behaviour of a page: it forwards track events along a handler
 * chain, stamps them with this page's info, and reports visibility to a PageTrackManager. onCreate
 * must run first, because it takes the entrance info, fixes the instance id and starts the clock
 * that recordFirstViewTime measures against. onResume and onPause drive visibility, and the enter
 * and stay events go through the same manager. The source page and source scene are stored once
 * and then read back by the track framework through the IPage getters. Each method first calls
 * PatchProxy.proxy and returns early when the result reports isSupported.
 */
package com.garnomex.commonbiz.page

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.PageTrackManager
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.track.scene.SceneInfo
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class TrackablePageWidget : PageWidget, IPage, ITrackHandler {

    /**
     * Next link in the track chain, returned by getNextHandler. A container sets it while the page
     * is shown and clears it on dismiss.
     */
    var trackHandler: ITrackHandler? = null

    /**
     * Taken from EntranceManager in onCreate, which clears it there, so only this page gets that
     * entrance.
     */
    private var entranceInfo: EntranceInfo? = null
    var currPageInfo: PageInfo? = null
    var srcPageInfo: PageInfo? = null
    private var sourceSceneInfo: SceneInfo? = null

    private var pageInstanceId = ""

    private var initTimestamp: Long = 0

    /**
     * Gets this page while the object is still being built, so it can read the page's state only
     * after construction has finished.
     */
    val pageTrackManager = PageTrackManager(this)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Uses the Activity's intent extras as the bundle, or null when the context is not an
     * Activity.
     */
    constructor(base: Context) : this(base, (base as? Activity)?.intent?.extras)

    constructor(base: Context, bundle: Bundle?) : super(base, bundle)

    override fun getNextHandler(): ITrackHandler? {
        return trackHandler
    }

    /**
     * Adds this page's info to the event. Passing the event on to getNextHandler is left to the
     * chain's caller.
     */
    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event),
                        this, changeQuickRedirect, false, 20078).isSupported) {
            return
        }
        event.addPageInfo(this)
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        trackHandler = handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState),
                        this, changeQuickRedirect, false, 20070).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        entranceInfo = EntranceManager.getInstance().entranceInfoAndClear
        // The default toString includes an identity hash, so each instance gets its own id unless
        // a subclass overrides toString.
        pageInstanceId = this.toString()
        // Start time for recordFirstViewTime. It stays 0 if onCreate never ran.
        initTimestamp = System.currentTimeMillis()
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20071).isSupported) {
            return
        }
        super.onStart()
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                        this, changeQuickRedirect, false, 20075).isSupported) {
            return
        }
        super.onResume()
        // Visibility follows resume and pause, so a page that is shown again after a pause becomes
        // visible once more.
        pageTrackManager.becomeVisible()
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any?>(),
                        this, changeQuickRedirect, false, 20079).isSupported) {
            return
        }
        super.onPause()
        pageTrackManager.becomeInvisible()
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20068).isSupported) {
            return
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20077).isSupported) {
            return
        }
        super.onDestroy()
    }

    override fun setSourcePageInfo(pageInfo: PageInfo?) {
        if (PatchProxy.proxy(arrayOf(pageInfo),
                        this, changeQuickRedirect, false, 20073).isSupported) {
            return
        }
        // A PageInfo stored in the bundle under "__SOURCE_PAGE_INFO" takes priority over the
        // argument. Any other value there, or none at all, falls back to pageInfo.
        val sourcePageInfo = this.bundle?.getSerializable("__SOURCE_PAGE_INFO")
        srcPageInfo = if (sourcePageInfo is PageInfo) {
            sourcePageInfo
        } else {
            pageInfo
        }
    }

    override fun getSourcePageInfo(): PageInfo? {
        return srcPageInfo
    }

    override fun setSourcePage(page: IPage?) {

    }

    override fun getSourcePage(): IPage? {
        return null
    }

    override fun getEntranceInfo(): EntranceInfo? {
        return entranceInfo
    }

    override fun logEnterEvent() {
        if (PatchProxy.proxy(arrayOf(),
                        this, changeQuickRedirect, false, 20069).isSupported) {
            return
        }
        pageTrackManager.logEnterEventOnlyOnce()
    }

    override fun getCurrentPageInfo(): PageInfo? {
        return currPageInfo
    }

    override fun logStayEvent() {
        if (PatchProxy.proxy(arrayOf(),
                        this, changeQuickRedirect, false, 20082).isSupported) {
            return
        }
        pageTrackManager.logStayEvent()
    }

    override fun getPageInstanceId(): String {
        return pageInstanceId
    }

    override fun isStayEventAutoSend(): Boolean {
        return true
    }

    override fun isEnterEventAutoSend(): Boolean {
        return true
    }

    override fun onEnterNextPage(nextPage: PageInfo?) {
    }

    override fun enterEventKey(): String? {
        return null
    }

    override fun setSourceScene(scene: IScene?) {
        if (PatchProxy.proxy(arrayOf(scene),
                        this, changeQuickRedirect, false, 20074).isSupported) {
            return
        }
        // Only the first non-null scene is kept, and later calls do not replace it.
        if (sourceSceneInfo == null && scene != null) {
            sourceSceneInfo = SceneInfo(scene.sceneName())
            sourceSceneInfo!!.subName = scene.subSceneName()
        }
    }

    override fun stayEventKey(): String? {
        return null
    }

    override fun getSceneInfo(): IScene? {
        val result = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false,
                20072)
        if (result.isSupported) {
            return result.result as IScene?
        }
        // A page that is itself an IScene with a non-empty name reports itself. Otherwise it
        // reports the saved source scene, which may be null.
        if (this is IScene && this.sceneName().isNotEmpty()) {
            return this
        }
        return sourceSceneInfo
    }

    open fun getPageName(): String {
        val result = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false,
                20080)
        return if (result.isSupported) {
            result.result as String
        } else javaClass.simpleName
    }

    fun recordFirstViewTime() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20076).isSupported) {
            return
        }
        // Records at most once per instance, even if it is called on every resume.
        if (isFirstViewRecord) return
        isFirstViewRecord = true
        // Runs when the current thread's message queue next goes idle, which needs a Looper on the
        // calling thread. Returning false removes the handler after this one run.
        Looper.myQueue().addIdleHandler {
            val result = PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 20081)
            if (result.isSupported) {
                return@addIdleHandler result.result as Boolean
            }
            // Elapsed time since onCreate. For example, onCreate at 1000 ms and idle at 1450 ms
            // gives 450.
            val time = System.currentTimeMillis() - initTimestamp
            if (Logger.debug()) {
                Logger.d("Perf", "FirstView class = ${getPageName()} time = $time")
            }
            // Drops readings over 10 s. This includes the case where onCreate never ran, since now
            // minus 0 is far larger.
            if (time > 10000) {
                return@addIdleHandler false
            }
            EventLogger.log(this, Event.create("first_view_time")
                    .addParams("class", getPageName())
                    .addParams("time", time)
            )
            return@addIdleHandler false
        }
    }

    private var isFirstViewRecord = false
}
