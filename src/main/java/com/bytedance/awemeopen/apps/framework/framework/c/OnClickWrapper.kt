/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.bytedance.awemeopen.apps.framework.framework.c

import android.view.View

internal class OnClickWrapper(private val callback: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke()
    }
}
