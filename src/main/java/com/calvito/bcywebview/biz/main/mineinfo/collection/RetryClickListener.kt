/*
 * Click handler behind the retry control of the older collection page. It changes the shared
 * progress widget and the activity's end-of-list flag, then calls initData, so initData starts
 * with the flag already cleared.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.view.View
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Shows the loading state again and reloads the collection.
 */
class RetryClickListener internal constructor(
    private val progress: BcyProgress,
    private val activity: OldCollectionDetailActivity
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1272, arrayOf<Class<out Any>>(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1272, arrayOf<Class<out Any>>(View::class.java), Void.TYPE)
            return
        }
        // The widget switches to its in-progress state before the new load is started.
        progress.state = ProgressState.ING
        // Reset first, so a load that earlier reached the last page does not carry that state into
        // the retry.
        activity.reachedEnd = false
        activity.initData()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
