/*
 * Extends the library refresh layout with failure handling around its LoadFooter. After a(i,
 * success, noMoreData) reports failure, a call to a(RefreshState.None) is posted after a short
 * delay. While the footer is failed in that None state, w_ skips the library behaviour. The
 * remaining methods are aliases over library calls.
 */
package com.garnomex.commonbiz.widget.smartrefresh

import android.content.Context
import android.util.AttributeSet
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.lib.base.handler.BcyHandlers
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.f
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.f.b

open class BcyRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SmartRefreshLayout(context, attrs, defStyleAttr) {

    override fun a(i: Int, success: Boolean, noMoreData: Boolean): SmartRefreshLayout {
        super.a(i, success, noMoreData)
        // The delay is i, floored to 1: i = 0 or -5 gives 1, and i = 300 gives 300.
        if (!success) BcyHandlers.main().postDelayed({ a(RefreshState.None) }, if (i <= 0) 1L else i.toLong())
        return this
    }

    override fun a(listener: b): SmartRefreshLayout {
        // Only a null footer or one of the library class b.a is replaced, so a footer the caller
        // set earlier is kept.
        if (aw == null || aw is com.scwang.smartrefresh.layout.b.a) {
            a(LoadFooter(context) as f)
        }
        return super.a(listener)
    }

    /** The older screens' names: a pull asks the listener for more; the pull is over. */
    fun setLoadListener(listener: com.scwang.smartrefresh.layout.f.d) {
        setOnRefreshListener(listener)
    }

    fun finishLoading() {
        finishRefresh()
    }

    fun setLoadFailClickListener(listener: (() -> Unit)?) {
        // This does nothing when the footer is not a LoadFooter, for example when none has been
        // installed yet.
        val loadFooter = aw as? LoadFooter
        loadFooter?.failListener = listener
    }

    fun finishRefreshAndLoadMore() {
        finishRefresh()
        finishLoadMore(true)
    }

    fun setNoMoreData() {
        s(true)
    }

    fun animateLoadMoreOpen() {
        b(0, i, 1f)
    }

    fun animateRefreshOpen() {
        c(0, i, 1f)
    }

    override fun w_() {
        val loadFooter = aw as? LoadFooter
        if (loadFooter?.isFailed() == true && aC == RefreshState.None) {

        } else super.w_()
    }
}
