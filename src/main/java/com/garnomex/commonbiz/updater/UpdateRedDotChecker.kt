/*
 * Entry point for update checks and the update dialog. Instances come from create and can take a
 * callback through withCallback. They forward checkUpdate and checkUpdateWithResult to the
 * UpdateChecker2 object. showUpdateDialog registers new CustomUpdateDialog and DefaultUpdateDialog
 * instances with UpdateService and then asks the service to show a dialog. It does nothing when no
 * service is available.
 */
package com.garnomex.commonbiz.updater

import android.content.Context
import com.bytedance.news.common.service.manager.f
import com.ss.android.update.UpdateService

class UpdateRedDotChecker private constructor(private val context: Context) {
    val dialogStrategy = DialogStrategy.TeamSummaryData()
    private var callback: UpdateCallback2? = null


    /**
     * Call this before checkUpdate; otherwise a null callback is passed to the checker.
     */
    fun withCallback(callback: UpdateCallback2): UpdateRedDotChecker {
        this.callback = callback
        return this
    }

    /**
     * force is passed through as the showTeamSummary argument of check.
     */
    fun checkUpdate(force: Boolean) {
        getChecker().check(context, force, callback)
    }

    private fun getChecker(): UpdateChecker {
        return UpdateChecker2
    }

    fun checkUpdateWithResult(onResult: (hasUpdate: Boolean) -> Unit) {
        getChecker().checkWithResult(onResult)
    }

    companion object {

        const val RED_DOT_KEY = "has_update_red_dot"

        @get:JvmStatic
        @get:JvmName("getRedDotCount")
        @set:JvmName("setRedDotCount")
        var redDotCount = 0

        private var redDotShown = false


        @JvmStatic
        fun create(context: Context): UpdateRedDotChecker {
            return UpdateRedDotChecker(context)
        }

        @JvmStatic
        fun showUpdateDialog(context: Context, callback: UpdateCallback2?) {
            val updateService: UpdateService? = f.a(UpdateService::class.java)
            if (updateService != null) {
                // New dialogs are registered on every call, so each show reports to the callback
                // given in that call.
                updateService.setCustomUpdateDialog(CustomUpdateDialog(context, callback)
                    .apply { a(false) }, DefaultUpdateDialog(context, callback))
            }
            if (updateService != null) {
                updateService.showUpdateDialog(-2, context, false, "", "")
            }
        }

        @JvmStatic
        fun clear() {
        }

        @JvmStatic
        fun hideRedDot() {
            UpdateChecker2.dismiss()
        }
    }
}
