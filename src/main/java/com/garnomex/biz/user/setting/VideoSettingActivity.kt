/*
 * Shows the browse settings page with two preference switchers, one for autoplay on Wi-Fi and one
 * for autoplay on mobile data. onCreate inflates the layout and then calls initUi. initUi finds
 * both switchers, picks their label strings from an autoplay experiment flag and then calls
 * initActionbar to set the page title. Every lateinit field is assigned during onCreate, so any
 * later use depends on that order.
 */
package com.garnomex.biz.user.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.widget.BcyPreferenceSwitcher
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic

class VideoSettingActivity : BaseActivity() {
    /**
     * The label text of these switchers depends on the experiment flag read in initUi.
     */
    private lateinit var wifiAutoPlaySwitcher: BcyPreferenceSwitcher
    private lateinit var mobileAutoPlaySwitcher: BcyPreferenceSwitcher
    private lateinit var actionbarHelper: ActionBar
    /**
     * Root view of the action bar, kept beside the helper built on it.
     */
    private lateinit var actionBarView: View
    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 16284).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_settings)
        initUi()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onCreate", false)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16283).isSupported) return
        wifiAutoPlaySwitcher = findViewById(R.id.switcher_wifi_auto_play)
        mobileAutoPlaySwitcher = findViewById(R.id.switcher_mobile_auto_play)
        // Experiment group 1 plays every video automatically
        val isVideoAutoPlay = ExperimentFlags.getVideoAutoPlayExperiment(false) == 1
        wifiAutoPlaySwitcher.setPrefName(getString(if (isVideoAutoPlay) R.string.wifi_auto_play_all else R.string.wifi_auto_play))
        mobileAutoPlaySwitcher.setPrefName(getString(if (isVideoAutoPlay) R.string.mobile_auto_play_all else R.string.mobile_auto_play))
        // initActionbar runs from here and not from onCreate, so it relies on setContentView
        // having run for base_action_bar to be found.
        initActionbar()
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16287).isSupported) return
        actionBarView = findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionBarView)
        // The title comes from browse_settings, not from a video-specific string.
        actionbarHelper.setTitle(getString(R.string.browse_settings))
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16288).isSupported) {
            return
        }
        // In onResume and onStart, the two onTrace calls mark the start and end of the base call.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16286).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // hasFocus is passed to PatchProxy as the byte 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 16289).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.VideoSettingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object Launcher {
        /**
         * Shared by every PatchProxy guard in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16282).isSupported) return
            val intent = Intent(context, VideoSettingActivity::class.java)
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
