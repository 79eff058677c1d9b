/*
 * Asks for the parental passcode and, when it matches the scheduler's stored config, either
 * unlocks the reading timer or switches the mode off. Callers build the intent with a companion
 * factory, and onCreate copies its extras into the fields that drive the hook overrides, the back
 * key and the passcode listener. A match updates AdolescentScheduler and finishes the screen,
 * while a mismatch only shows a toast.
 */
package com.garnomex.biz.user.adolescent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.MainThread
import com.garnomex.biz.user.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import kotlin.jvm.JvmStatic

/**
 * 输入家长密码界面
 */
class AdolescentLockActivity : AdolescentPasscodeBaseActivity() {

    /**
     * Text from the detail extra; getDetailText shows an empty string when it is null.
     */
    private var detail: String? = null
    /**
     * When true, onBackPressed swallows the back key, so only a correct passcode closes the
     * screen.
     */
    private var forceShow = false // 是否强制显示
    private var backButton = false // 是否不隐藏返回按钮
    /**
     * When true, a correct passcode turns the mode off and returns result 102; when false, sliding
     * is disabled and a correct passcode restarts the scheduler.
     */
    private var logout = false // 是否是退出
    /**
     * Defaults to true when the extra is absent; false makes a correct passcode clear the time
     * block status instead of resetting accumulated time to 0.
     */
    private var clearTime = true // 是否需要重置阅读时长


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onCreate", true);
        // Extras are read and setSlideable is called before super.onCreate, so any hook the base
        // class calls during its own onCreate already sees these values.
        if (intent != null) {
            logout = intent.getBooleanExtra("logout", false)
            clearTime = intent.getBooleanExtra("clearTime", true)
            forceShow = intent.getBooleanExtra("forceShow", false)
            backButton = intent.getBooleanExtra("backButton", false)
            detail = intent.getStringExtra("detail")
        }

        if (!logout) {
            setSlideable(false)
        }
        super.onCreate(savedInstanceState)
        setInputListener(object : AdolescentPasscodeBaseActivity.OnPasscodeInputListener {
            override fun onPasscodeInput(text: String?) {
                // Kotlin == compares content and accepts null, so a null input matches only a null
                // config. Example: a limit intent carries clearTime false, so a match saves the
                // time block status as false and keeps the accumulated time.
                if (AdolescentScheduler.getInstance().getConfig(context) == text) {
                    if (clearTime) {
                        AdolescentScheduler.getInstance().saveAccumulatedTime(0L)
                    } else {
                        AdolescentScheduler.getInstance().saveTimeBlockStatus(context, false)
                    }
                    if (logout) {
                        AdolescentScheduler.getInstance().setTimeLockSwitch(context, false)
                        AdolescentScheduler.getInstance().saveTipFrequency(context, 0)
                        AdolescentScheduler.getInstance().stop(true)
                        setResult(102)
                    } else {
                        AdolescentScheduler.getInstance().start()
                        Toast.makeText(context, getString(R.string.adolescent_mode_action_valid), Toast.LENGTH_SHORT).show()
                    }
                    finish()
                } else {
                    Toast.makeText(context, getString(R.string.adoset_setup_error_tip3), Toast.LENGTH_SHORT).show()
                }
            }
        })
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onCreate", false);

    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onResume", true);
        super.onResume()
        // If the mode is already off when this screen comes to the front, there is nothing to
        // unlock, so it closes without asking.
        if (!AdolescentScheduler.getInstance().isLockEnabled) {
            finish()
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onResume", false);
    }


    override fun getTitleText() = getString(R.string.adoset_setup_inputcode)

    override fun getDetailText() = detail ?: ""

    override fun isFoundLayoutVisible() = true

    override fun isInputEnabled() = false

    override fun usesActionBar() = backButton

    override fun isButtonVisible() = false

    override fun getButtonText() = ""

    override fun onActionButtonClick() {
    }

    override fun onBackPressed() {
        if (!forceShow) {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * 创建强制锁定的Intent
         */
        @JvmStatic
        fun createLockIntent(context: Context): Intent {
            val intent = createBaseIntent(context)
            // SINGLE_TOP reuses an instance already on top; because the fields are read only in
            // onCreate, that instance keeps the extras it was created with.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("forceShow", true)
            var limit = AdolescentScheduler.getInstance().timeLimit
            // A limit of 0 or less falls back to 40, so timeLimit 0 formats the detail text with
            // "40".
            limit = if (limit > 0) limit else 40L
            intent.putExtra("detail", context.getString(R.string.adolescent_mode_action_lock, limit.toString()))
            return intent
        }

        /**
         * 创建不重置时长的强制锁定Intent
         */
        @JvmStatic
        fun createLimitIntent(context: Context): Intent {
            val intent = createBaseIntent(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("forceShow", true)
            intent.putExtra("clearTime", false)
            intent.putExtra("detail", context.getString(R.string.adolescent_mode_action_limit))
            return intent
        }

        /**
         * 退出青少年模式需要验证家长密码
         */
        @JvmStatic
        fun createLogoutIntent(context: Context): Intent {
            val intent = createBaseIntent(context)
            // No SINGLE_TOP here; forceShow false lets back dismiss the screen, and backButton
            // true makes usesActionBar return true.
            intent.putExtra("forceShow", false)
            intent.putExtra("backButton", true)
            intent.putExtra("logout", true)
            intent.putExtra("detail", context.getString(R.string.adolescent_mode_action_logout))
            return intent
        }

        /**
         * Explicit intent with no extras, which on its own opens the screen with logout, forceShow
         * and backButton false and clearTime true.
         */
        fun createBaseIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, AdolescentLockActivity::class.java)
            return intent
        }
    }


    @MainThread
    public override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onStart", false);

    }

    @MainThread
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.adolescent.AdolescentLockActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }
}
