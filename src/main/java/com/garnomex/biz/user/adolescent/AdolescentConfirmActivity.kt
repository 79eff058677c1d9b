/*
 * Runs the second step of setting an adolescent passcode. It takes the first entry from the
 * "passcode" intent extra and asks the user to type it again. When the entry matches and the
 * device is online, it sends that passcode with the session token to setAdolescentOn. If the
 * reply's mode is true, it enables the time lock, saves the passcode through saveConfig, sets the
 * last lock time if none is set, starts the scheduler, logs the change, sets result 200, opens the
 * adolescent main activity through IStageService and finishes. onCreate sets the scheduler's
 * isConfirming flag to true, and nothing in this file clears it.
 */
package com.garnomex.biz.user.adolescent

import android.os.Bundle
import android.widget.Toast
import com.calvito.bcywebview.api.SettingsApi
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AdolescentStatus
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.NetworkUtils

class AdolescentConfirmActivity : AdolescentPasscodeBaseActivity() {

    /**
     * This holds the code to match. It stays empty until onCreate reads the extra, and setPassCode
     * can replace it.
     */
    private var passCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // If the intent exists but lacks the "passcode" extra, the !! throws during onCreate.
            passCode = it.getStringExtra("passcode")!!
        }
        // The flag is set again each time this screen is created.
        AdolescentScheduler.getInstance().isConfirming = true
    }

    override fun isInputEnabled() = true

    override fun getTitleText(): String {
        return getString(R.string.adoset_setup_confirmcode)
    }

    override fun getDetailText() = ""

    override fun getButtonText(): String {
        return getString(R.string.next)
    }

    override fun isFoundLayoutVisible() = false

    override fun isButtonVisible() = true

    override fun onActionButtonClick() {
        val inputContent = codeInput.inputContent ?: return

        // The same four-character rule as the close screen applies, so a short entry never reaches
        // the comparison.
        if (inputContent.length != 4) {
            Toast.makeText(this,
                    getString(R.string.adoset_setup_error_tip2),
                    Toast.LENGTH_SHORT).show()
            return
        }
        // The entry is compared with the field from the intent, not with the scheduler's stored
        // config as the close screen does.
        if (inputContent == passCode) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this,
                        getString(R.string.net_check_first),
                        Toast.LENGTH_SHORT).show()
                return
            }
            // Only exceptions thrown synchronously while building or dispatching the call land
            // here; failed responses go to onDataError.
            try {
                requestOpenAdolescent()
            } catch (e: Exception) {
                Toast.makeText(this,
                        getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.adoset_setup_error_passcode),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * handleOpenResult reads the passcode through getPassCode, so a value set here before the
     * reply arrives is the one saved.
     */
    fun setPassCode(passCode: String) {
        this.passCode = passCode
    }

    fun getPassCode(): String {
        return passCode
    }

    override fun usesActionBar() = true

    /**
     * 开启青少年模式
     */
    fun requestOpenAdolescent() {
        val imService: SettingsApi = BCYCaller.getService(SettingsApi::class.java)
        val request = SimpleParamsRequest
            .create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("password", passCode)
        BCYCaller.call(imService
                .setAdolescentOn(request), object : BCYDataCallback<AdolescentStatus>() {

            override fun onDataResult(result: AdolescentStatus?) {
                handleOpenResult(result)
            }

            private fun handleOpenResult(result: AdolescentStatus?) {
                val mode = result?.mode
                // A null result or null mode shows no message and leaves the screen open.
                if (mode == null) return

                // True means the server confirms mode on; false is reported as a network error.
                if (mode) {
                    //open
                    val scheduler = AdolescentScheduler.getInstance()
                    scheduler.setTimeLockSwitch(this@AdolescentConfirmActivity.context, true)
                    scheduler.saveConfig(this@AdolescentConfirmActivity.context, getPassCode())
                    // An existing positive timestamp is kept; only a value of zero or less is
                    // replaced with a fresh one.
                    if (scheduler.getLastLockTime() <= 0) {
                        scheduler.updateLastLockTime()
                    }
                    // The scheduler starts only after the switch is on and the passcode is saved.
                    scheduler.start()
                    logOpenEvent()
                    Toast.makeText(this@AdolescentConfirmActivity.context,
                            getString(R.string.adoset_setup_success),
                            Toast.LENGTH_SHORT).show()
                    // Result code 200 is set before finish so the calling screen receives it.
                    setResult(200)
                    CMC.getService(IStageService::class.java).startAdolescentMainActivity(this@AdolescentConfirmActivity)
                    finish()
                } else {
                    //close
                    Toast.makeText(this@AdolescentConfirmActivity.context, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDataError(error: BCYNetError) {
                // The base callback handling runs first, then the toast is shown.
                super.onDataError(error)
                Toast.makeText(this@AdolescentConfirmActivity.context,getString(R.string.network_error),Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun logOpenEvent() {
        // This logs "1" for the open event; the close screen logs "0" under the same event and
        // key.
        EventLogger.log(this, Event.create("parental_control_change")
                .addParams("parental_control", "1"))
    }
}
