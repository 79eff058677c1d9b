/*
 * Pull-to-refresh header that pushes its top view below the status bar. initView measures the
 * status bar height and applies it as the top view's top margin. The override of a keeps only the
 * proxy check.
 */
package com.garnomex.biz.comic.discover.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.a.i

class FringeHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RefreshHeaderView(context, attrs, defStyleAttr) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Stays 0 until initView runs, and only this class can change it.
     */
    var statusBarHeight = 0
        private set
    /**
     * Starts from defaultHeaderHeightDp and can be reassigned only inside this class.
     */
    var headerHeightDp = defaultHeaderHeightDp
        private set

    override fun initView(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 4025).isSupported) {
            return
        }
        // Runs before the margin change so the parent's own setup of the view comes first.
        super.initView(context)
        statusBarHeight = UIUtils.getFringeStatusBarHeight(context)
        (topView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = statusBarHeight
        }
       }

    override fun a(kernel: i, height: Int, maxDragHeight: Int) {
        if (PatchProxy.proxy(arrayOf(kernel, height, maxDragHeight), this, changeQuickRedirect, false, 4024).isSupported) {
            return
        }
        // The default initialization of the parent is not invoked here
    }
}
