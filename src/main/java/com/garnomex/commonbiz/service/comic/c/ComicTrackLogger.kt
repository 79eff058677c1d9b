/*
 * Contract offering three ways to report a tracking Event through an ITrackHandler: plain,
 * asynchronous and silent.
 */
package com.garnomex.commonbiz.service.comic.c

import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler

interface ComicTrackLogger {
    fun reportEvent(handler: ITrackHandler, event: Event)
    fun reportEventAsync(handler: ITrackHandler, event: Event)
    fun reportEventSilently(handler: ITrackHandler, event: Event)
}
