/*
 * Shows toasts from a string resource or from text, always through the application context. Every
 * entry point funnels into showToastInternal. It forces the duration to LENGTH_SHORT unless
 * LENGTH_LONG is passed. Off the main thread, it posts the toast to a main-looper Handler instead
 * of showing it directly.
 */
package com.bytedance.awemeopen.infra.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {

    /**
     * Created on first use and bound to the main looper, so posted toasts run on the UI thread
     * whatever thread called.
     */
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        showToastWithDuration(context, resId, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToastText(context: Context, text: CharSequence) {
        showToastInternal(context, text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToastWithDuration(context: Context, resId: Int, duration: Int) {
        // An unknown resId makes getString throw here, on the caller's thread, before any toast is
        // scheduled.
        val text = context.resources.getString(resId)
        showToastInternal(context, text, duration)
    }

    @JvmStatic
    fun showToastInternal(context: Context, text: CharSequence, duration: Int) {
        // Any duration other than LENGTH_LONG, including custom millisecond values, collapses to
        // LENGTH_SHORT.
        var duration1 = Toast.LENGTH_SHORT
        if (duration == Toast.LENGTH_LONG) {
            duration1 = Toast.LENGTH_LONG
        }
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // 如果 context 是 Activity，这里取得它的 application context
        // 如果 context 本身就是 Application，取得的还是它本身
        val appContext = context.applicationContext
        if (!isMainThread) {
            // The text reference is captured now but shown later, so a mutable CharSequence
            // changed in between shows its later content.
            uiHandler.post { Toast.makeText(appContext, text, duration1).show()
            }
        } else {
            Toast.makeText(appContext, text, duration1).show()
        }
    }
}
