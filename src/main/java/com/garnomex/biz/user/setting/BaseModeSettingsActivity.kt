/*
 * Shows a settings screen whose switch, once confirmed in a dialog, turns on tourist mode through
 * ModeManager. onCreate inflates the layout and then calls initUi, initActionbar and initAction in
 * that order. initUi must run before initAction, because initAction attaches the click listener to
 * the lateinit switch view that initUi assigns. The action bar's back button finishes the activity
 * through BaseModeActionBarListener. As in the lifecycle overrides, a supported PatchProxy result
 * makes each method return before its body.
 */
package com.garnomex.biz.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.mode.ModeManager
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BaseModeSettingsActivity : BaseActivity() {

    /**
     * Assigned in initUi; this screen keeps no checked state for it, and a tap only opens the
     * confirm dialog.
     */
    private lateinit var ivBaseModeSwitch: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 16057).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_mode_settings)
        initUi()
        initActionbar()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onCreate", false)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16056).isSupported) {
            return
        }
        super.initUi()
        ivBaseModeSwitch = findViewById(R.id.switch_base_mode)
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16059).isSupported) {
            return
        }
        super.initAction()
        // Only the dialog's action listener calls enableTouristMode, so a tap alone changes no
        // mode.
        ivBaseModeSwitch.setOnClickListener {
            ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.user_open_base_mode))
                .setDescString(getString(R.string.user_open_base_mode_hint))
                .setActionClickListener {
                    ModeManager.enableTouristMode()
                }
                .create()
                .safeShow()
        }
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16060).isSupported) {
            return
        }
        super.initActionbar()
        // Wraps the layout's base_action_bar view, and the title and back handling are set on that
        // wrapper.
        val actionBar = ActionBar(this, findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.user_base_mode_and_recommend))
        actionBar.setListener(BaseModeActionBarListener(this))
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, BaseModeSettingsActivity.changeQuickRedirect, false, 16061).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, BaseModeSettingsActivity.changeQuickRedirect, false, 16058).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, BaseModeSettingsActivity.changeQuickRedirect, false, 16064).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.BaseModeSettingsActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    class Launcher {
        /**
         * Builds an explicit Intent with no extras or flags and starts it from the given context.
         */
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16054).isSupported) {
                return
            }
            val intent = Intent(context, BaseModeSettingsActivity::class.java)
            context.startActivity(intent)
        }

        companion object {

            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Holds the activity so the back button can finish it; item clicks are ignored because
     * onItemClick is empty.
     */
    private class BaseModeActionBarListener internal constructor(private val activity: BaseModeSettingsActivity) :
        ActionBar.ActionBarListener {

        override fun onItemClick(id: Int) {}

        override fun onBackClick() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16055).isSupported) {
                return
            }
            activity.finish()
        }
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Shared Launcher instance for callers that start this screen.
         */
        val launcher: Launcher = Launcher()
    }
}
