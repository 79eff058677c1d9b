/*
 * Builds the configuration returned to the update service. Each call reuses one an instance,
 * points its a field at the current top Activity through a WeakReference and sets its c flag. It
 * then passes that instance into the w builder chain along with the application context, an icon,
 * an authority string and BcyAppLog.getDid().
 */
package com.garnomex.commonbiz.updater

import android.app.Activity
import android.os.Build
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.update.IUpdateConfig
import com.ss.android.update.an
import com.ss.android.update.w
import java.lang.ref.WeakReference

class BcyUpdateConfig : IUpdateConfig {

    private val TAG = "IUpdateConfigImpl"

    private var updateStrategyInfo: an? = null

    override fun getUpdateConfig(): w {

        // Lollipop and newer use ic_bcy_notification; older releases fall back to status_icon.
        val smallIcon: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.ic_bcy_notification else R.drawable.status_icon

        if (updateStrategyInfo == null) {
            updateStrategyInfo = an()
        }

        updateStrategyInfo!!.a = WeakReference<Activity>(ActivityStack.getTopActivity())
        updateStrategyInfo!!.c = true
        val session = BcyAppLog.getDid()
        return w.a_2()
            .a(App.context() as AppCommonContext).a(NoopUpdateListener())
            .a(smallIcon)
            .a("com.calvito.bcywebview.fileProvider")
            .a(updateStrategyInfo)
            .b(false)
            .c(false)
            .d(false)
            .d(session)
            .a()
    }

}
