/*
 * Small activity helpers. They hide the system bars unless the window already has the fullscreen
 * flag, and they launch an intent for a result through ActivityResultHelper, passing its three
 * values on to a lambda. They also walk a Context's wrapper chain to find its Activity.
 * startActivityForResult must be called on the main thread. Any other thread gets the fixed reply
 * (-1, -2, null) at once, and nothing is launched.
 */
package com.bytedance.awemeopen.infra.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager

object ActivityUtil {
    private const val TAG = "ActivityUtil"

    fun setImmersiveMode(activity: Activity?) {
        activity ?: return
        // Windows already flagged fullscreen are left as they are, so an activity that set
        // FLAG_FULLSCREEN keeps its own layout.
        if (!isFullScreen(activity)) {
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    fun isFullScreen(activity: Activity): Boolean {
        // Masks the window flags so only the fullscreen bit is compared; other flags set alongside
        // it don't change the answer.
        return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    /**
     * 非主线程调用时直接回调 (-1, -2, null)
     */
    fun startActivityForResult(activity: Activity, intent: Intent, callback: (requestCode:Int, resultCode:Int, data: Intent?)->Unit) {
        // The reply is delivered synchronously on the calling thread, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            callback.invoke(-1, -2, null)
            return
        }
        ActivityResultHelper(activity).launchWithDefaultCode(intent, object : ActivityResultHelper.ResultCallback {
            override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
                callback.invoke(requestCode, resultCode, data)
            }

        })
    }

    /**
     * Declared inside the object, this extension is only visible where ActivityUtil is in scope as
     * a receiver, such as within with(ActivityUtil).
     */
    fun Throwable.stackTraceToString(): String {
        return Log.getStackTraceString(this)
    }

    /**
     * Recurses through the baseContext of each ContextWrapper until an Activity turns up; a
     * context that is neither, or null, ends the walk with null.
     */
    fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
