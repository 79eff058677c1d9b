/*
 * Lets the user choose a report reason and routes each choice to another screen. onCreate inflates
 * the layout and then reads the UserDetail extra, sets the title and attaches the click listener,
 * in that order. The item and comment rows open ReportGuideActivity with a guide type and expect
 * no result. The user-info and other rows forward the user and a report type and are started for a
 * result, using the report type as the request code. An OK result from those screens closes this
 * one. Every override skips its body when PatchProxy reports the call supported.
 */
package com.garnomex.biz.user.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReportRedirectActivity : BaseActivity(), View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar
    /**
     * Taken from the launching intent and passed on unchanged to the user-info and other report
     * screens.
     */
    private lateinit var user: UserDetail

    companion object {
        /**
         * Extra keys shared with the screens this activity starts. ReportGuideActivity reads
         * EXTRA_GUIDE_TYPE with a default of -1.
         */
        const val EXTRA_USER = "user"
        const val EXTRA_REPORT_TYPE = "report_type"
        const val EXTRA_GUIDE_TYPE = "guide_type"
        const val EXTRA_MESSAGE_ID = "message_id"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Guide type values read by ReportGuideActivity, which tests only the item value, so the
         * comment value reaches its fallback branch.
         */
        const val GUIDE_TYPE_ITEM_VIOLATION = 20211
        const val GUIDE_TYPE_COMMENT_VIOLATION = 20212
        /**
         * Report types are sent as an extra and also used as request codes. For example, the
         * user-info row starts its screen with request code 10.
         */
        const val REPORT_TYPE_USER_INFO = 10
        const val REPORT_TYPE_OTHER = 100
        const val REPORT_TYPE_POST = 20
        const val REPORT_TYPE_REPLY = 21
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 15937)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Inflated first because initActionbar and initAction find their views through rootView.
        rootView = View.inflate(this, R.layout.activity_report_redirect, null)
        setContentView(rootView)
        initArgs()
        initActionbar()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onCreate", false)
    }


    override fun initArgs() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15944)
        if (patchProxyResult.isSupported) return
        // The launching intent must carry a UserDetail under EXTRA_USER. If it is missing, the
        // null result fails the non-null cast and onCreate throws.
        user = intent.getSerializableExtra(EXTRA_USER) as UserDetail
    }

    override fun initActionbar() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15939)
        if (patchProxyResult.isSupported) return
        // The action bar view comes from the inflated layout, so this must run after
        // setContentView.
        actionbarView = rootView.findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        actionbarHelper.setTitle(getString(R.string.user_redirect_report_reason))
    }

    override fun initAction() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15940)
        if (patchProxyResult.isSupported) return
        // All four rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rootView.findViewById<TextView>(R.id.tv_item_report).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_comment_report).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_user_info_report).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_other_report).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 15942)
        if (patchProxyResult.isSupported) return
        // A null view or an id outside these four matches no branch, so the click does nothing.
        when (v?.id) {
            R.id.tv_item_report -> {
                // Started without a request code, so returning from a guide screen never reaches
                // onActivityResult and this screen stays open.
                var intent = Intent(this, ReportGuideActivity::class.java)
                intent.putExtra(EXTRA_GUIDE_TYPE, GUIDE_TYPE_ITEM_VIOLATION)
                startActivity(intent)
            }
            R.id.tv_comment_report -> {
                var intent = Intent(this, ReportGuideActivity::class.java)
                intent.putExtra(EXTRA_GUIDE_TYPE, GUIDE_TYPE_COMMENT_VIOLATION)
                startActivity(intent)
            }
            R.id.tv_user_info_report -> {
                var intent = Intent(this, ReportUserInfoActivity::class.java)
                intent.putExtra(EXTRA_USER, user)
                intent.putExtra(EXTRA_REPORT_TYPE, REPORT_TYPE_USER_INFO)
                // The request code equals the report type (10), but onActivityResult checks only
                // the result code.
                startActivityForResult(intent, REPORT_TYPE_USER_INFO)
            }
            R.id.tv_other_report -> {
                var intent = Intent(this, ReportPrivateMessageActivity::class.java)
                intent.putExtra(EXTRA_USER, user)
                intent.putExtra(EXTRA_REPORT_TYPE, REPORT_TYPE_OTHER)
                // Same pattern with request code 100, sending the user to the private-message
                // report screen.
                startActivityForResult(intent, REPORT_TYPE_OTHER)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 15943)
        if (patchProxyResult.isSupported) return
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK closes this screen, whatever the request code. A cancel leaves it open so
        // another reason can be picked.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onResume() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15941)
        if (patchProxyResult.isSupported) return
        // Trace markers bracket super.onResume in the same way as in the other lifecycle
        // overrides.
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onResume", false)
    }

    override fun onStart() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15938)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 15945)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportRedirectActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
