/*
 * Forwards a tracking event and its handler to the comic logger of the IComicService obtained
 * through CMC.
 */
package com.garnomex.biz.payment.monitor

import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC

object PaymentTracker {

    @JvmStatic
    fun track(trackHandler: ITrackHandler, event: Event) {
        CMC.getService(IComicService::class.java)
            .getComicLogger().reportEvent(trackHandler, event)
    }
}
