package com.garnomex.commonbiz.feedcore.view

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import com.garnomex.commonbiz.feedcore.FeedCoreAgency
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FeedProgress(context: Context) : View(context) {

    class ProgressClickListener(private val feedProgress: FeedProgress) : OnClickListener {

        override fun onClick(v: View) {
            // Robust hot-fix dispatch: a loaded patch replaces this method body
            if (PatchProxy.isSupport(arrayOf<Any>(v), this, changeQuickRedirect, false, 12666, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(v), this, changeQuickRedirect, false, 12666, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                // Returning here keeps the original body from running after the patched one.
                return
            }
            // Nothing is opened when the view has no context.
            feedProgress.context?.let { context ->
                val agency = FeedCoreAgency.getInstance()
                agency.feedCore.open(context)
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
