/*
 * Shows and hides the soft keyboard through InputMethodManager and keeps the last known keyboard
 * height in SPHelper under one key. Show and hide both catch any exception and report false
 * instead. getKeyboardHeight reads the saved value with a dimension resource as the default, and
 * saveKeyboardHeight overwrites it.
 */
package com.garnomex.biz.publish.component.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garnomex.biz.publish.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 软键盘相关方法
 */
object KeyboardUtils {
    /**
     * The single key used by both getKeyboardHeight and saveKeyboardHeight; changing it loses
     * heights saved under the old key.
     */
    private const val KEYBOARD_SP = "publish_pref_key_keyboard_height"

    var quickRedirect: ChangeQuickRedirect? = null

    /**
     * 隐藏软键盘
     *
     * @param view
     * @return 是否隐藏成功
     */
    @JvmStatic
    fun hideSoftKeyboard(view: View): Boolean {
        var isHidden = false
        val result = PatchProxy.proxy(
            arrayOf<Any>(
                view
            ), null, quickRedirect, true, 10269
        )
        if (result.isSupported) return result.result as Boolean
        try {
            // Uses the application context from App rather than one passed in, together with the
            // view's window token.
            val imm = App.context().getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            isHidden = imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
        return isHidden
    }

    /**
     * 显示软键盘
     *
     * @param view
     * @return 是否显示成功
     */
    @JvmStatic
    fun showSoftKeyboard(
        context: Context,
        view: View
    ): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                context,
                view
            ), null, quickRedirect, true, 10268
        )
        if (result.isSupported) return result.result as Boolean
        // Unlike hideSoftKeyboard, this uses the caller's context to get the service; any
        // exception, such as a failed cast, yields false.
        return try {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                view,
                0
            )
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取键盘高度
     *
     * @return 高度（px）
     */
    @JvmStatic
    fun getKeyboardHeight(): Int {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            null,
            quickRedirect,
            true,
            10271
        )
        if (result.isSupported) return result.result as Int
        // The default comes from R.dimen.publish_keyboard_default_height, already in pixels, and
        // is the fallback value passed to SPHelper.getInt.
        val defHeight = App.context().resources
            .getDimensionPixelSize(R.dimen.publish_keyboard_default_height)
        return SPHelper.getInt(
            App.context(),
            KEYBOARD_SP,
            defHeight
        )
    }

    /**
     * 保存键盘高度
     *
     * @param height 高度（px）
     */
    @JvmStatic
    fun saveKeyboardHeight(height: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(height),
                null,
                quickRedirect,
                true,
                10270
            ).isSupported
        ) return
        // Stores the height as given, with no range check.
        SPHelper.putInt(App.context(), KEYBOARD_SP, height)
    }
}
