/*
 * Forwards comic tracking events to the logger that the comic service supplies. trackComicEvent
 * calls reportEvent, while trackComicEventSecondary calls reportEventAsync with the same
 * arguments. Both return early, without logging, when PatchProxy reports the call as supported.
 */
package com.garnomex.biz.comic.util

import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object ComicTrackHelper {
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun trackComicEvent(trackHandler: ITrackHandler, event: Event) {
        if (PatchProxy.proxy(arrayOf(trackHandler, event), null, patchRedirect, true, 4452).isSupported) {
            return
        }
        // The service and its logger are looked up on each call rather than cached here.
        CMC.getService(IComicService::class.java).getComicLogger().reportEvent(trackHandler, event)
    }

    @JvmStatic
    fun trackComicEventSecondary(trackHandler: ITrackHandler, event: Event) {
        if (PatchProxy.proxy(arrayOf(trackHandler, event), null, patchRedirect, true, 4453).isSupported) {
            return
        }
        CMC.getService(IComicService::class.java).getComicLogger().reportEventAsync(trackHandler, event)
    }
}
