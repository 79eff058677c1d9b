/*
 * Hosts sections inside a PageWidget, closing the widget on detach and reading focus from its
 * state field.
 */
package com.garnomex.biz.item.detail.view.section

import android.app.Activity
import android.content.Context
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.ui.page.PageWidget

class PageWidgetSectionHost constructor(private val pageWidget: PageWidget, nextHandler: ITrackHandler, vararg sections: Section) : BaseSectionHost(pageWidget, nextHandler, sections) {

    override fun detachReceiver() {
        super.detachReceiver()
        pageWidget.finish()
    }

    override fun getContext(): Context {
        return pageWidget.getContext()
    }

    /**
     * Checks the widget's own context, not the widget passed to the base class, so this is null
     * unless that context is an Activity.
     */
    override fun getActivity(): Activity? {
        val context = getContext()
        return if (context is Activity) {
            context
        } else null
    }

    override fun hasWindowFocus(): Boolean {
        return pageWidget.state == 2
    }
}
