/*
 * Provides a plain page object that can sit in a tracking handler chain. It stores its own page
 * info, the page it came from, a scene and the next handler, and it answers the other page
 * callbacks with null, true, an empty id or empty bodies. handleTrackEvent hands each event this
 * tracker so that page data can be added to it. getSceneInfo prefers a subclass that is itself a
 * named scene over the scene captured by setSourceScene, and subclasses can override any of the
 * interface methods.
 */
package com.garnomex.commonbiz.dialog

import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.track.scene.SceneInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.lang.ref.WeakReference

open class PageTracker : IPage, ITrackHandler {
    /**
     * Returned only by getPageInfo, since getCurrentPageInfo below returns null.
     */
    private var pageInfo: PageInfo? = null
    /**
     * Held weakly so this tracker does not keep the source page alive; getSourcePage returns null
     * once that page has been collected.
     */
    private var sourcePageRef: WeakReference<IPage?>? = null
    private var sourcePageInfo: PageInfo? = null
    private var sceneInfo: SceneInfo? = null
    /**
     * Stored and returned as given; nothing in this class calls it.
     */
    private var nextHandler: ITrackHandler? = null

    override fun enterEventKey(): String? {
        return null
    }

    override fun getCurrentPageInfo(): PageInfo? {
        return null
    }

    fun setPageInfo(pageInfo: PageInfo?) {
        this.pageInfo = pageInfo
    }

    fun getPageInfo(): PageInfo? {
        return pageInfo
    }

    override fun setSourcePage(sourcePage: IPage?) {
        if (PatchProxy.proxy(arrayOf<Any?>(sourcePage), this, patchRedirect, false, 18265).isSupported) return

        // A null sourcePage is still wrapped, so a later getSourcePage returns null.
        sourcePageRef = WeakReference(sourcePage)
    }

    override fun setSourcePageInfo(sourcePageInfo: PageInfo?) {
        this.sourcePageInfo = sourcePageInfo
    }

    override fun onEnterNextPage(pageInfo: PageInfo?) {}
    override fun getEntranceInfo(): EntranceInfo? {
        return null
    }

    /**
     * Auto-send is reported as on, while logEnterEvent and logStayEvent do nothing here.
     */
    override fun isEnterEventAutoSend(): Boolean {
        return true
    }

    override fun logEnterEvent() {}
    override fun isStayEventAutoSend(): Boolean {
        return true
    }

    override fun logStayEvent() {}
    override fun stayEventKey(): String? {
        return null
    }

    override fun getPageInstanceId(): String {
        return ""
    }

    override fun getSourcePage(): IPage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18266)
        if (result.isSupported) return result.result as IPage?

        return sourcePageRef?.get()
    }

    override fun getSourcePageInfo(): PageInfo? {
        return sourcePageInfo
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 18269).isSupported) return

        // A null event is ignored.
        event?.addPageInfo(this)
    }

    override fun setNextHandler(nextHandler: ITrackHandler?) {
        this.nextHandler = nextHandler
    }

    override fun setSourceScene(sourceScene: IScene?) {
        if (PatchProxy.proxy(arrayOf<Any?>(sourceScene), this, patchRedirect, false, 18267).isSupported) return

        // Only the first non-null scene is captured, and later calls keep it. Its name and
        // sub-name are copied into a new SceneInfo rather than keeping the scene object.
        if (sceneInfo == null && sourceScene != null) {
            sceneInfo = SceneInfo(sourceScene.sceneName()).apply {
                subName = sourceScene.subSceneName()
            }
        }
    }

    override fun getSceneInfo(): IScene? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 18268)
        if (result.isSupported) return result.result as IScene?

        if (this is IScene && (this as IScene).sceneName().isNotEmpty()) {
            return this as IScene
        }
        return sceneInfo
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
