/*
 * Contract for running an update check, either with a callback or with a plain has-update result,
 * and for dismissing it.
 */
package com.garnomex.commonbiz.updater

import android.content.Context

/**
 * 检查更新
 */
interface UpdateChecker {

    fun check(context: Context, showTeamSummary: Boolean, callback: UpdateCallback2?)

    fun checkWithResult(onResult: (hasUpdate: Boolean) -> Unit)

    fun dismiss()

    companion object {
        const val TAG = "UpdateChecker"
    }


}
