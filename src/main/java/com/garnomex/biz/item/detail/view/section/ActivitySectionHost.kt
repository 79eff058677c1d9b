/*
 * Hosts sections in an Activity, taking focus from its window and finishing it on detach.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import com.garnomex.lib.base.track.ITrackHandler

class ActivitySectionHost(private val act: Activity, nextHandler: ITrackHandler, vararg sections: Section) : BaseSectionHost(act, nextHandler, sections) {
    override fun hasWindowFocus(): Boolean {
        return act.hasWindowFocus()
    }

    override fun detachReceiver() {
        // Clears the event receiver before closing the screen.
        super.detachReceiver()
        act.finish()
    }

}
