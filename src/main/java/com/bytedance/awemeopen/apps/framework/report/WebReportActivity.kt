/*
 * Shows the report flow as its own screen. start packs the report parameters into an Intent, and
 * onCreate hands those extras to a WebReportFragment shown over android.R.id.content. The KEY_
 * constants are the argument names the fragment reads back, so both sides must use the same keys.
 * Each lifecycle callback calls ActivityAgent.onTrace with true before the super call.
 */
package com.bytedance.awemeopen.apps.framework.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.awemeopen.apps.framework.AosDialogs

class WebReportActivity : AppCompatActivity() {
    companion object {
        const val KEY_REPORT_TYPE = "reportType"
        const val KEY_OBJECT_ID = "objectId"
        const val KEY_AUTHOR_UID = "authorUid"
        const val KEY_AUTHOR_SEC_UID = "authorSecUid"
        const val KEY_ENTER_FROM = "enterFrom"
        private const val TAG = "WebReportActivity"

        fun start(
            context: Context,
            reportType: Int,
            objectId: String,
            authorUid: String,
            authorSecUid: String,
            enterFrom: String
        ) {
            val intent = Intent(context, WebReportActivity::class.java)
            // NEW_TASK lets callers start this screen from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            intent.putExtra(KEY_ENTER_FROM, enterFrom)
            intent.putExtra(KEY_OBJECT_ID, objectId)
            intent.putExtra(KEY_AUTHOR_UID, authorUid)
            intent.putExtra(KEY_AUTHOR_SEC_UID, authorSecUid)
            context.startActivity(intent)
        }
    }

    private var reportFragment: WebReportFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        // After the activity is recreated, the fragment manager restores the earlier fragment
        // under this tag. Reusing it avoids stacking a second copy.
        var fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(WebReportFragment.TAG)
        if (fragment == null) {
            fragment = WebReportFragment()
            // Only a newly created fragment gets the extras; a restored fragment keeps the
            // arguments it already has.
            fragment.arguments = intent.extras
        }

        AosDialogs.getController().showFragment(
            supportFragmentManager,
            android.R.id.content,
            fragment,
            WebReportFragment.TAG
        )
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onCreate",
            false
        )
    }

    override fun onBackPressed() {
        // When reportFragment is set and returns true, the back press is consumed and the overlay
        // stays open. Otherwise the default back handling runs.
        if (reportFragment?.isLazyLoadEnabled() == true) return
        super.onBackPressed()
    }

    override fun onResume() {
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onResume",
            false
        )
    }

    override fun onStart() {
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onStart",
            false
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.bytedance.awemeopen.apps.framework.report.WebReportActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
