/*
 * Implements the module's tracking interface as a singleton object whose three report methods all
 * pass the handler and event straight to EventLogger.log, so they behave the same.
 */
package com.garnomex.biz.comic.impl

import com.garnomex.commonbiz.service.comic.c.ComicTrackLogger as IComicTrackLogger
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler

/**
 * 模块对外提供 埋点 功能
 */
object ComicTrackLogger : IComicTrackLogger {

    override fun reportEvent(handler: ITrackHandler, event: Event) {
        EventLogger.log(handler, event)
    }

    override fun reportEventAsync(handler: ITrackHandler, event: Event) {
        EventLogger.log(handler, event)
    }

    override fun reportEventSilently(handler: ITrackHandler, event: Event) {
        EventLogger.log(handler, event)
    }

}
