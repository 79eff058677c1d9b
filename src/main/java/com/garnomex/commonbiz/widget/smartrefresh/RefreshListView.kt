/*
 * Wraps ListView drawing and touch dispatch so that exceptions thrown by the ListView
 * implementation are printed instead of propagating. Each override first offers the call to
 * PatchProxy with its arguments and quickRedirect, and returns early if the result is supported.
 */
package com.garnomex.commonbiz.widget.smartrefresh

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RefreshListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {
    override fun dispatchDraw(canvas: Canvas) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    canvas
                ), this, quickRedirect, false, 22406
            ).isSupported
        ) {
            return
        } else {
            try {
                super.dispatchDraw(canvas)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                ev
            ), this, quickRedirect, false, 22407
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    companion object {
        /**
         * Static field passed to PatchProxy by both overrides; it stays null unless assigned from
         * outside this class.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
