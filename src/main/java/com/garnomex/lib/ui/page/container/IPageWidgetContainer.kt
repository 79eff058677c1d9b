/*
 * Contract for a page stack: the current top page, the page count and list, showing and dismissing
 * pages, and a listener for attach and detach events.
 */
package com.garnomex.lib.ui.page.container

import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.lifecycle.IPageStateChangedListener

interface IPageWidgetContainer {

    val currentPage: PageWidget?

    val pageCount: Int

    fun getPages(): List<PageWidget>

    fun showPage(page: PageWidget)

    fun dismissPage(page: PageWidget)

    fun setPageListener(pageStateChangedListener: IPageStateChangedListener?)

}
