/*
 * Declares one method to show a toast; only context is required, and every other parameter has a
 * default value.
 */
package com.bytedance.awemeopen.apps.framework.base.view.toast

import android.content.Context
import android.graphics.drawable.Drawable

interface Toaster {
    fun showToast(
        context: Context,
        id: Int = 0,
        rect: Drawable? = null,
        width: Int? = null,
        height: CharSequence? = null,
        gravity: Drawable? = null
    )
}
