/*
 * Reacts to zoom gestures on the comic pager. In strip mode it locks the activity's sliding while
 * scaling and unlocks it at scale 1, and it logs a scale event for two-finger and double-tap
 * gestures.
 */
package com.garnomex.biz.comic.reader

import com.garnomex.comic.ComicPager
import com.garnomex.comic.ReadModeEnum
import com.garnomex.comic.widget.ScaleListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger

class ComicReaderScaleListener(private val pager: ComicPager, private val activity: ComicReaderActivity): ScaleListener {

    override fun onScaleStateChanged(type: Int, event: Int) {
        if (pager.getReadMode() == ReadModeEnum.FLIP_STRIP) {
            // Runs before the gesture check, so sliding locks even for gesture types that log
            // nothing.
            activity.setSlideable(false)
        }

        val gesture: String
        when (type) {
            1 -> gesture = "two_finger"
            2 -> gesture = "double_tap"
            else -> return
        }
        // An event of 1000 logs zoom_in; any other value logs zoom_out.
        val zoomType: String = if (event == 1000) {
            "zoom_in"
        } else {
            "zoom_out"
        }
        EventLogger.log(activity, Event.create("scale").addParams("gesture_type", gesture).addParams("zoom_type", zoomType))
    }

    override fun onScaleChanged(type: Int, scale: Float) {

    }

    override fun onScaleFinished(type: Int, scale: Float) {
        if (pager.getReadMode() == ReadModeEnum.FLIP_STRIP) {
            // Only an exact scale of 1f restores sliding; 1.01f, for example, keeps it locked.
            activity.setSlideable(scale == 1f)
        }
    }
}
