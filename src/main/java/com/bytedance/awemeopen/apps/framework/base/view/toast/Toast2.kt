/*
 * Creates toasts by passing the context, text or string resource, and duration straight to the
 * platform Toast.makeText. The toast is returned without being shown, so callers must call show().
 * The named variants add no styling of their own.
 */
package com.bytedance.awemeopen.apps.framework.base.view.toast

import android.content.Context
import android.widget.Toast

/**
 * The SDK's toasts: every kind (plain, error, alert, warning, failure) is a system toast with the given text.
 */
object Toast2 {

    /**
     * With JvmStatic and JvmOverloads, Java can call Toast2.makeText(context, resId) and get
     * LENGTH_SHORT as the duration.
     */
    @JvmStatic
    @JvmOverloads
    fun makeText(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, resId, duration)

    @JvmStatic
    @JvmOverloads
    fun makeText(context: Context?, text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, text, duration)

    /**
     * makeToast takes a non-null context and a required duration; otherwise it matches makeText.
     */
    @JvmStatic
    fun makeToast(context: Context, resId: Int, duration: Int): Toast = makeText(context, resId, duration)

    @JvmStatic
    fun makeToast(context: Context, text: CharSequence, duration: Int): Toast = makeText(context, text, duration)

    /**
     * The error, alert, warning and failure variants build the same toast as makeText.
     */
    @JvmStatic
    fun makeErrorText(context: Context, resId: Int, duration: Int): Toast = makeText(context, resId, duration)

    @JvmStatic
    fun makeAlertText(context: Context, resId: Int, duration: Int): Toast = makeText(context, resId, duration)

    @JvmStatic
    fun makeWarning(context: Context, resId: Int, duration: Int): Toast = makeText(context, resId, duration)

    @JvmStatic
    fun makeFailureToast(context: Context, resId: Int, duration: Int): Toast = makeText(context, resId, duration)

    @JvmStatic
    fun makeFailureToast(context: Context, text: CharSequence, duration: Int): Toast = makeText(context, text, duration)
}
