/*
 * Creates a blank, full-width spacer row for the list; it has no content and nothing is bound to
 * it.
 */
package com.garnomex.biz.comic.reader.catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.PureUIDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DividerItemCreator : PureUIDelegate.PureUIApi {
    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, quickRedirect, false, 4268)
        if (result.isSupported) {
            return result.result as View
        }
        return View(parent.context).apply {
            // The height is 10 dp converted to pixels for the parent's context, so the gap keeps
            // its size across screen densities.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(10, parent.context))
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
