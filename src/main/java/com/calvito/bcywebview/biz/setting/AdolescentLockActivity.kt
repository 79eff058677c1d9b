/*
 * Passcode screen used either to lift an adolescent-mode lock or to turn the mode off. It is
 * started through the IntentFactory methods, whose extras are read in onCreate. A correct entry
 * either resets used time or clears the time-limit lock, depending on clearTime. In the logout
 * flow it also disables the mode and stops timing; in the other flows it restarts timing.
 * forceShow stops the back key from closing the screen, and onResume closes it once
 * AdolescentScheduler no longer reports an active lock.
 */
package com.calvito.bcywebview.biz.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.garnomex.biz.base.R
import com.garnomex.biz.user.adolescent.AdolescentScheduler

class AdolescentLockActivity : BaseInputActivity() {
    /**
     * Entry is handled by onInputListener instead, so the action is a no-op and getActionText
     * returns empty.
     */
    override fun submitInput() {}
    override fun isCancelable(): Boolean = false

    private var detail: String? = null
    private var logout = false
    private var clearTime = true
    private var forceShow = false
    private var backButton = false

    override fun isFullscreen(): Boolean = false

    override fun shouldShowNavigation(): Boolean = true

    override fun isBackButtonEnabled(): Boolean = backButton

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without an intent the defaults apply: not logout, clear used time, back key allowed, no
        // back button, no subtitle.
        if (intent != null) {
            logout = intent.getBooleanExtra("logout", false)
            clearTime = intent.getBooleanExtra("clearTime", true)
            forceShow = intent.getBooleanExtra("forceShow", false)
            backButton = intent.getBooleanExtra("backButton", false)
            detail = intent.getStringExtra("detail")
        }
        // Set before super.onCreate. Input stays enabled only in the logout flow.
        if (logout.not()) {
            inputEnabled = false
        }
        super.onCreate(savedInstanceState)
        onInputListener = object : OnInputListener {
            override fun onInput(text: String) {
                // Compared against the passcode saved by AdolescentConfirmActivity. A mismatch
                // keeps the screen open and shows the error tip.
                if (AdolescentScheduler.getPasscode(getCurrentContext()) == text) {
                    // The lock intent keeps clearTime true, so used time restarts from 0. The
                    // limit intent passes false, so only the time-limit lock is cleared and the
                    // used time is kept.
                    if (clearTime) {
                        AdolescentScheduler.setUsedTime(0L)
                    } else {
                        AdolescentScheduler.setTimeLimitLocked(getCurrentContext(), false)
                    }
                    // Logout turns the mode off, resets the lock state to 0 and stops timing, then
                    // returns result 102 to the caller.
                    if (logout) {
                        AdolescentScheduler.setAdolescentMode(getCurrentContext(), false)
                        AdolescentScheduler.setLockState(getCurrentContext(), 0)
                        AdolescentScheduler.getDefault().stopTiming(true)
                        setResult(102)
                    } else {
                        AdolescentScheduler.getDefault().startTiming()
                        Toast.makeText(getCurrentContext(), getString(R.string.adolescent_mode_action_valid), Toast.LENGTH_SHORT).show()
                    }

                    finish()
                } else {
                    Toast.makeText(getCurrentContext(), getString(R.string.adoset_setup_error_tip3), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (AdolescentScheduler.isLockActive().not()) {
            finish()
        }
    }

    /**
     * With forceShow set, the back key is swallowed, so only a correct passcode or an inactive
     * lock closes the screen.
     */
    override fun onBackPressed() {
        if (forceShow.not()) {
            super.onBackPressed()
        }
    }

    override fun getTitleText(): String {
        return getString(R.string.adoset_setup_inputcode)
    }

    /**
     * Shows the flow-specific reason text passed in the "detail" extra.
     */
    override fun getSubtitle(): String = detail ?: ""

    override fun getActionText(): String = ""


    companion object IntentFactory {
        @JvmStatic
        fun createLockIntent(context: Context): Intent {
            val baseIntent = createBaseIntent(context)
            baseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            baseIntent.putExtra("forceShow", true)
            baseIntent.putExtra("detail", context.getString(R.string.adolescent_mode_action_lock))
            return baseIntent
        }

        @JvmStatic
        fun createLimitIntent(context: Context): Intent {
            val baseIntent = createBaseIntent(context)
            baseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            baseIntent.putExtra("forceShow", true)
            baseIntent.putExtra("clearTime", false)//do not clear time after pass code valid
            baseIntent.putExtra("detail", context.getString(R.string.adolescent_mode_action_limit))
            return baseIntent
        }


        @JvmStatic
        fun createLogoutIntent(context: Context): Intent {
            val baseIntent = createBaseIntent(context)
            baseIntent.putExtra("forceShow", false)
            baseIntent.putExtra("backButton", true)
            baseIntent.putExtra("logout", true)
            baseIntent.putExtra("detail", context.getString(R.string.adolescent_mode_action_logout))
            return baseIntent
        }


        /**
         * Carries no extras, so every flag falls back to the onCreate defaults unless a factory
         * sets it.
         */
        fun createBaseIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, AdolescentLockActivity::class.java)
            return intent
        }
    }
}
