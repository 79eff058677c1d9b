/*
 * Callbacks that receive each lifecycle event of a page, each with the page affected.
 */
package com.garnomex.lib.ui.page.lifecycle

import com.garnomex.lib.ui.page.PageWidget

interface IPageLifecycleMonitor {
    fun onCreate(pageWidget: PageWidget)

    fun onStart(pageWidget: PageWidget)

    fun onResume(pageWidget: PageWidget)

    fun onPause(pageWidget: PageWidget)

    fun onStop(pageWidget: PageWidget)

    fun onDestroy(pageWidget: PageWidget)
}
