/*
 * Supplies the item view for a dividing-line row in a PureUIDelegate list by inflating
 * split_line_layout. PatchProxy.proxy is asked first, and when its result reports isSupported,
 * that result is returned in place of the inflated view.
 */
package com.garnomex.commonbiz.divider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commbizwidget.R
import com.garnomex.lib.list.PureUIDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SplitLineItemUI : PureUIDelegate.PureUIApi {
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun createItemView(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater,parent),this, com.garnomex.commonbiz.divider.SplitLineItemUI.changeQuickRedirect, false, 18176)
        return if (result.isSupported) {
            result.result as View
        } else {
            // With attachToRoot false, the parent only supplies layout params and the view is
            // returned unattached.
            inflater.inflate(R.layout.split_line_layout, parent, false)
        }
    }
}
