/*
 * Push target that, after base initialization and launchStage, toasts the
 * push_close_app_mode_first string, or an empty string when context is null.
 */
package com.garnomex.biz.push.closeapp

import android.content.Context
import com.garnomex.biz.push.R
import com.garnomex.design.toast.MyToast

class CloseAppPrompt : PushTarget() {

    override fun initialize(context: Context?) {
        super.initialize(context)
        launchStage()
        val toast = context?.getString(R.string.push_close_app_mode_first).orEmpty()
        MyToast.show(context, toast)
    }

}
