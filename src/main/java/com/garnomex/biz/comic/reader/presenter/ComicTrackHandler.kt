/*
 * Wraps the given context as a track handler and adds share_type comic to each event it handles;
 * the reader's share menu uses it.
 */
package com.garnomex.biz.comic.reader.presenter

import android.content.Context
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper

internal class ComicTrackHandler(context: Context) : TrackHandlerWrapper(context as ITrackHandler?) {

    override fun handleTrackEvent(event: Event) {
        event.addParams("share_type", "comic")
    }

}
