/*
 * Gives sections a shared base: the host supplies context, activity and event dispatch, while the
 * track handler is only stored here for the tracking chain to walk.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import android.content.Context
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.videocore.event.VideoEvent

abstract class BaseSection : Section, ITrackHandler {

    /**
     * Set only by attachHost; reading it earlier throws, so getContext, getActivity and sendEvent
     * need the host attached first.
     */
    protected lateinit var host: SectionHost

    private var nextHandler: ITrackHandler? = null

    override fun onComplexLoaded(complex: Complex) {

    }


    open fun getContext(): Context {
        return host.getContext()
    }

    fun getActivity(): Activity? {
        return host.getActivity()
    }


    override fun attachHost(host: SectionHost) {
        this.host = host
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        this.nextHandler = handler
    }

    /**
     * Passing this as the sender keeps the event from echoing back into this section.
     */
    fun sendEvent(event: String, vararg args: Any) {
        host.dispatchEvent(this, VideoEvent.create(event, *args))
    }

    fun sendEvent(event: VideoEvent) {
        host.dispatchEvent(this, event)
    }


    override fun handleTrackEvent(event: Event?) {

    }

}
