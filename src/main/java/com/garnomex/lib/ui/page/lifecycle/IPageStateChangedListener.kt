/*
 * Callbacks for a page being attached to or detached from its host.
 */
package com.garnomex.lib.ui.page.lifecycle

import com.garnomex.lib.ui.page.PageWidget

interface IPageStateChangedListener {
    fun onPageAttached(pageWidget: PageWidget)

    fun onPageDetached(pageWidget: PageWidget)
}
