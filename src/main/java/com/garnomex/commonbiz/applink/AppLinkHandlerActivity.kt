/*
 * Provides an activity that closes itself as soon as it is created, plus a static startLauncher
 * helper that opens the app's launch intent from any context. startLauncher asks the IStageService
 * obtained through CMC for a launch intent, makes sure it has the launcher category, adds a
 * new-task flag for non-activity callers, clears the target package and starts it. Each lifecycle
 * override first offers the call to PatchProxy and, when PatchProxy does not take it, surrounds
 * the superclass call with ActivityAgent.onTrace markers.
 */
package com.garnomex.commonbiz.applink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppLinkHandlerActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports the call as supported, the rest of onCreate is skipped,
        // including super.onCreate and finish.
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                17131
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Calling finish() inside onCreate closes the activity before it becomes visible.
        finish()
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onCreate", false)
    }

    public override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect, false, 17133
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect, false, 17132
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.commonbiz.applink.AppLinkHandlerActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // PatchProxy receives the Boolean as a byte, so true is passed as 1 and false as 0.
        if (PatchProxy.proxy(
                arrayOf<Any>((if (hasFocus) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                17134
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.commonbiz.applink.AppLinkHandlerActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun startLauncher(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 17130)
                    .isSupported
            ) {
                return
            }
            // The intent returned by getLaunchIntent(context, true, null) is changed in place
            // below before it is started.
            val launcherIntent: Intent =
                CMC.getService(IStageService::class.java).getLaunchIntent(context, true, null)
            if (!launcherIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                // Explicitly add Category
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            }

            if (context !is Activity) {
                //如果非Activity context调起，需要FLAG_ACTIVITY_NEW_TASK flag
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            /**
             * startActivity(), do not specify a package in the Intent. The system will use default
             * processing to select one of the activities that can handle the URIs of App Links
             */
            launcherIntent.setPackage(null)
            // The intent has no package and is started from the caller's context. With an Activity
            // context and no new-task flag, it opens in that activity's task unless the target's
            // launch mode says otherwise.
            context.startActivity(launcherIntent)
        }
    }
}
