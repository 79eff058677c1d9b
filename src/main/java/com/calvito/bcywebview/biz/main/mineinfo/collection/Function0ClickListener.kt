/*
 * Wraps a no-argument Kotlin function as a View click listener, so that any click just runs the
 * function and the clicked view is not used.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.functions.Function0

class Function0ClickListener(private val function: Function0<Unit>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With a Robust patch present, the patch handles the click and the wrapped function is not
        // run.
        if (PatchProxy.isSupport(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1289, arrayOf<Class<out Any>>(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1289, arrayOf<Class<out Any>>(View::class.java), Void.TYPE)
            return
        }
        function.invoke()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
