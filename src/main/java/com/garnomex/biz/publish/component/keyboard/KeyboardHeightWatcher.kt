/*
 * Measures the soft keyboard's height in an Activity by comparing the display height with the
 * visible window frame on every global layout, and reports it to an IndexListener. attach must
 * come first: it stores the Activity, which the layout callback and getOrientation read, and
 * registers the callback on the content view. The listener may be set before or after attach;
 * heights measured while it is null are dropped. A height of zero is always reported, a nonzero
 * one only in portrait.
 */
package com.garnomex.biz.publish.component.keyboard

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.garnomex.biz.publish.callback.IndexListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * only support portrait
 */
class KeyboardHeightWatcher {
    private var heightListener: IndexListener? = null

    /**
     * lateinit: reading it before attach throws UninitializedPropertyAccessException, so
     * getOrientation and the layout callback depend on attach having run.
     */
    private lateinit var mActivity: Activity

    fun attach(activity: Activity): KeyboardHeightWatcher {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                activity
            ), this, quickRedirect, false, 10272
        )
        if (result.isSupported) return result.result as KeyboardHeightWatcher
        this.mActivity = activity
        val view =
            activity.window.decorView.findViewById<View>(android.R.id.content)
        return registerLayoutListener(view)
    }

    fun setHeightListener(listener: IndexListener?) {
        heightListener = listener
    }

    private fun registerLayoutListener(view: View): KeyboardHeightWatcher {
        val result = PatchProxy.proxy(
            arrayOf<Any>(
                view
            ), this, quickRedirect, false, 10273
        )
        if (result.isSupported) return result.result as KeyboardHeightWatcher
        // The lambda captures this watcher and the view and hands both to the static
        // onGlobalLayout on every layout pass.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout(this, view) })
        return this
    }

    private fun dispatchHeight(
        keyboardHeight: Int,
        orientation: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    keyboardHeight,
                    orientation
                ), this, quickRedirect, false, 10274
            ).isSupported
        ) return
        if (heightListener != null) {
            heightListener!!.onIndexChanged(keyboardHeight)
        }
    }

    private fun getOrientation(): Int {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(
                0
            ), this, quickRedirect, false, 10276
        )
        if (result.isSupported) return result.result as Int
        return mActivity.resources.configuration.orientation
    }

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        private fun onGlobalLayout(
            watcher: KeyboardHeightWatcher,
            view: View
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(
                        watcher,
                        view
                    ), null, quickRedirect, true, 10275
                ).isSupported
            ) return
            val point = Point()
            watcher.mActivity.windowManager.defaultDisplay.getSize(point)

            // 获取view可见区域高度
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)

            // 屏幕高度与可见区域高度差值为键盘高度
            val orientation = watcher.getOrientation()
            // Example: a display height of 2340 px and a visible frame bottom of 1500 px give 840
            // px; when the frame reaches the bottom of the display the result is 0.
            val keyboardHeight = point.y - rect.bottom
            // Zero is sent in any orientation, so the listener hears that the keyboard closed even
            // in landscape; nonzero heights outside portrait are not reported.
            if (keyboardHeight == 0) {
                watcher.dispatchHeight(keyboardHeight, orientation)
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                watcher.dispatchHeight(keyboardHeight, orientation)
            }
        }
    }
}
