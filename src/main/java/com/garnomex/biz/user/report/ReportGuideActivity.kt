/*
 * Shows a report guide screen whose title and image depend on a guide type passed in the launching
 * intent. onCreate inflates the root view, and then initArgs reads the type and itself calls
 * initUi, so the view must exist before initArgs runs. initUi looks up the action bar and image
 * through rootView. Every override first asks PatchProxy and skips its own body when the proxy
 * reports the call supported. The lifecycle methods wrap their super calls in ActivityAgent trace
 * markers.
 */
package com.garnomex.biz.user.report

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.util.WidgetUtil
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReportGuideActivity : BaseActivity() {
    /**
     * These lateinit fields are assigned during onCreate, rootView there and the rest in initUi,
     * so reading them earlier throws.
     */
    private lateinit var rootView: View
    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar
    private lateinit var imgContainer: ImageView

    /**
     * -1 is both the initial value and the fallback when the extra is absent, and it selects the
     * comment guide.
     */
    private var guideType = -1

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 15900)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onCreate", true)
        super.onCreate(savedInstanceState)

        // Inflated with no parent and kept in a field because initUi finds its child views through
        // it.
        rootView = View.inflate(this, R.layout.activity_report_guide, null)
        setContentView(rootView)
        // initArgs ends by calling initUi, so this one call both reads the extra and fills in the
        // screen.
        initArgs()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onCreate", false)
    }


    override fun initArgs() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15903)
        if (patchProxyResult.isSupported) return
        // For example, 20211 selects the item branch below, while 20212 or a missing extra (-1)
        // selects the comment branch.
        guideType = intent.getIntExtra(ReportRedirectActivity.EXTRA_GUIDE_TYPE, -1)
        initUi()
    }


    override fun initUi() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15899)
        if (patchProxyResult.isSupported) return
        actionbarView = rootView.findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        imgContainer = rootView.findViewById<View>(R.id.guideimg_container) as ImageView
        // Only the item type is tested, so any other value, known or not, shows the comment title
        // and image.
        if (guideType == ReportRedirectActivity.GUIDE_TYPE_ITEM_VIOLATION) {
            actionbarHelper.setTitle(getString(R.string.user_item_violation))
            val drawable: Drawable? = WidgetUtil.getDrawable(R.drawable.report_item_guideimg)
            imgContainer.setImageDrawable(drawable)
        } else {
            actionbarHelper.setTitle(getString(R.string.user_comment_violation))
            val drawable: Drawable? = WidgetUtil.getDrawable(R.drawable.report_comment_guideimg)
            imgContainer.setImageDrawable(drawable)
        }
    }

    override fun onResume() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15902)
        if (patchProxyResult.isSupported) return
        // Start and end trace markers bracket super.onResume so the agent can time it.
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onResume", false)
    }

    override fun onStart() {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15901)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 15904)
        if (patchProxyResult.isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportGuideActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
