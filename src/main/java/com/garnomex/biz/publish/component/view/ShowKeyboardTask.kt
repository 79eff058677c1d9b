/*
 * A TimerTask that, when run, asks the InputMethodManager obtained from the application context to
 * show the soft keyboard for the given view, with flags 0.
 */
package com.garnomex.biz.publish.component.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.TimerTask

/**
 * Shows the soft keyboard for the given view.
 */
internal class ShowKeyboardTask(private val view: View?) : TimerTask() {
    /**
     * When scheduled on a Timer, this runs on the Timer's thread; the view is passed on as it is,
     * even when null.
     */
    override fun run() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10571).isSupported) {
            return
        }
        ((App.context().getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(view, 0)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
