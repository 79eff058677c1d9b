package com.bytedance.awemeopen.apps.framework.utils

import android.view.View

object ViewUtils {

    /**
     * Presses the view in and lets it spring back: scale to 0.8 and back to 1 in 200 ms.
     */
    fun animateClick(view: View?) {
        view ?: return
        view.animate().cancel()
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }.start()
    }
}
