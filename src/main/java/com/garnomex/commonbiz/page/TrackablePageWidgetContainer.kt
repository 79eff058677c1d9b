/*
 * Links each page's track handler to this container's nextHandler while the page is shown. A page
 * that is not an ITrackHandler is left unchanged.
 */
package com.garnomex.commonbiz.page

import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.container.PageWidgetContainer
import com.garnomex.lib.ui.page.holder.IPageWidgetHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class TrackablePageWidgetContainer(pageWidgetHolder: IPageWidgetHolder, val nextHandler: ITrackHandler?) : PageWidgetContainer(pageWidgetHolder) {

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun showPage(page: PageWidget) {
    if (PatchProxy.proxy(arrayOf<Any?>(page),
        this, changeQuickRedirect, false, 20084).isSupported) {
      return
    }
    // The link is set before super.showPage, so events the page sends while being shown already
    // reach the container's handler.
    var handler = (page as? ITrackHandler)
    handler?.nextHandler = nextHandler
    super.showPage(page)
  }

  override fun dismissPage(page: PageWidget) {
    if (PatchProxy.proxy(arrayOf<Any?>(page),
        this, changeQuickRedirect, false, 20083).isSupported) {
      return
    }
    super.dismissPage(page)
    // The link is cleared only after super.dismissPage, so events sent during dismissal still get
    // through.
    var handler = (page as? ITrackHandler)
    handler?.nextHandler = null
  }
}
