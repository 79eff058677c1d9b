/*
 * Shows one image switch for the recommendation mode and changes the user mode when it is tapped.
 * onCreate inflates the layout, then runs initUi, initActionbar and initAction in that order.
 * initUi must come before initAction because it assigns ivSwitch, which the click listener reads.
 * noRecommend is read from UserModeManager once, when the activity is built, and a tap does not
 * update it; this works because every tap finishes the activity. Each patched method first asks
 * PatchProxy and returns early when the result reports isSupported.
 */
package com.garnomex.biz.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.mode.UserModeManager
import com.garnomex.commonbiz.actionbar.ActionBar as CommonActionBar
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.helios.sdk.utils.ActivityLifecycleTracker
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 不推荐
 */
class NoRecommendSettingsActivity : BaseActivity() {
    // Mode 3 is the mode with recommendations turned off
    private var noRecommend = UserModeManager.getMode() == 3
    /**
     * Assigned in initUi; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var ivSwitch: ImageView


    /**
     * The lifecycle tracker is called before the patch check, so the create is recorded even when
     * the rest of the body is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLifecycleTracker.onActivityCreate(this, savedInstanceState)
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 14846).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_recommend_settings)
        initUi()
        initActionbar()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onCreate", false)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14845).isSupported) {
            return
        }
        super.initUi()
        ivSwitch = findViewById(R.id.switch_no_recommend)
        // The switch shows whether recommendations are on, so it is the inverse of the flag: mode
        // 3 makes noRecommend true and shows switch_off.
        ivSwitch.setImageResource(if (noRecommend) R.drawable.switch_off else R.drawable.switch_on)
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14848).isSupported) {
            return
        }
        super.initAction()
        ivSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 14843)
                        .isSupported
                ) {
                    return
                }
                // Flips away from the mode read at construction. With noRecommend true, the tap
                // returns to normal mode through IUserService; otherwise it enters the
                // no-recommend mode.
                if (noRecommend) {
                    ivSwitch.setImageResource(R.drawable.switch_on)
                    CMC.getService(IUserService::class.java).goNormalMode()
                } else {
                    ivSwitch.setImageResource(R.drawable.switch_off)
                    UserModeManager.enterNoRecommendMode()
                }
                // After the mode change, the stage service is launched from this activity only
                // when privacy collection is allowed. The activity finishes in both cases.
                if (CMC.getService(IStageService::class.java).isPrivacyCollectAllowed()) {
                    CMC.getService(IStageService::class.java).launch(this@NoRecommendSettingsActivity, false , null)
                }
                this@NoRecommendSettingsActivity.finish()
            }
        })
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14849).isSupported) {
            return
        }
        super.initActionbar()
        val actionBar =
            CommonActionBar(this, findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.user_open_recommend_and_ad))
        actionBar.setListener(object : CommonActionBar.ActionBarListener {
            override fun onBackClick() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14844)
                        .isSupported
                ) {
                    return
                }
                this@NoRecommendSettingsActivity.finish()
            }

            // Item clicks do nothing; only the back button is handled.
            override fun onItemClick(uniqueId: Int) {}
        })
    }

    override fun onDestroy() {
        ActivityLifecycleTracker.onActivityDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        ActivityLifecycleTracker.onActivityPause(this)
        super.onPause()
    }

    override fun onResume() {
        ActivityLifecycleTracker.onActivityResume(this)
        // As in onCreate, tracking comes before the patch check, so resume is still recorded when
        // the body is skipped.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14851).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityLifecycleTracker.onActivityStart(this)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14847).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onStart", false)
    }

    override fun onStop() {
        ActivityLifecycleTracker.onActivityStop(this)
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is passed to the patch argument array as a byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>(if (hasFocus) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 14852).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.NoRecommendSettingsActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun launch2(context: Context) {
            if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 14842)
                    .isSupported
            ) {
                return
            }
            // Starts this activity with a plain explicit intent that carries no extras.
            context.startActivity(Intent(context, NoRecommendSettingsActivity::class.java))
        }
    }
}
