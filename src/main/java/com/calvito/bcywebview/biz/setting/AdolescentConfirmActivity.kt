/*
 * Second step of turning on adolescent mode: the user re-enters a 4-character passcode, which must
 * match the one passed in by the previous screen. onCreate reads that passcode and flags the
 * shared AdolescentScheduler as setting up. submitInput then checks length, match and
 * NetworkUtils.c in that order, and only then calls enableAdolescentMode. That method sends the
 * server request, and on a positive reply the callback saves mode and passcode, starts timing,
 * logs an event and finishes with result 200.
 */
package com.calvito.bcywebview.biz.setting

import android.os.Bundle
import android.widget.Toast
import com.calvito.bcywebview.api.SettingsApi
import com.garnomex.biz.base.R
import com.garnomex.biz.user.adolescent.AdolescentScheduler
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AdolescentStatus
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.NetworkUtils

class AdolescentConfirmActivity : BaseInputActivity() {
    override fun isCancelable(): Boolean = true

    /**
     * Passcode chosen on the previous screen, read from the "passcode" extra. Entries are compared
     * against it, and it is both sent as the "password" param and saved locally on success. It
     * stays empty if the activity has no intent.
     */
    var passcode: String = ""

    override fun isFullscreen(): Boolean = true

    override fun shouldShowNavigation(): Boolean = false

    override fun isBackButtonEnabled(): Boolean = true

    override fun getTitleText(): String {
        return getString(R.string.adoset_setup_confirmcode)
    }

    override fun getSubtitle(): String = ""

    override fun getActionText(): String {
        return getString(R.string.next)
    }

    /**
     * Checks run in a fixed order, so only the first failure is reported. With passcode "1234":
     * entering "123" shows the length tip, "1235" shows the passcode mismatch tip, and "1234"
     * moves on to the network check.
     */
    override fun submitInput() {
        val actual = inputView.inputContent
        // nothing happens while the input is empty
        if (actual != null) {
            if (actual.length != 4) {
                Toast.makeText(this, getString(R.string.adoset_setup_error_tip2), Toast.LENGTH_SHORT).show()
            } else if (actual == passcode) {
                // When NetworkUtils.c(this) is false, a tip is shown and no request is built.
                if (NetworkUtils.c(this).not()) {
                    Toast.makeText(this, getString(R.string.net_check_first), Toast.LENGTH_SHORT).show()
                } else {
                    // Exceptions from building or sending the request are caught here and show
                    // the network error.
                    try {
                        enableAdolescentMode()
                    } catch (ignore: Exception) {
                        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.adoset_setup_error_passcode), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The request carries the current session token and the confirmed passcode. BCYCaller.call
     * delivers the outcome through the callback below, so nothing after this call can rely on the
     * mode already being on.
     */
    fun enableAdolescentMode() {
        val enableRequest = BCYCaller.getService(SettingsApi::class.java)
                .setAdolescentOn(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().userSession.token)
                        .addParams("password", passcode))
        //call enable adolescent mode api and change application state;
        BCYCaller.call(enableRequest, object : BCYDataCallback<AdolescentStatus>() {
            override fun onDataResult(status: AdolescentStatus?) {
                // A null status is dropped silently: no toast, and the screen stays open.
                if (status != null) {
                    if (status.mode) {
                        AdolescentScheduler.setAdolescentMode(getCurrentContext(), true)
                        AdolescentScheduler.savePasscode(getCurrentContext(), passcode)
                        // The start time is only initialised when it is not yet positive, so an
                        // existing start time is kept across re-enables.
                        if (AdolescentScheduler.getDefault().getStartTime() <= 0) {
                            AdolescentScheduler.getDefault().initStartTime()
                        }
                        AdolescentScheduler.getDefault().startTiming()
                        trackParentalControlChange()
                        Toast.makeText(getCurrentContext()
                                , getString(R.string.adoset_setup_success), Toast.LENGTH_SHORT).show()
                        // Result code 200 tells the launching screen that the mode was turned on.
                        setResult(200)
                        finish()
                    } else {
                        Toast.makeText(getCurrentContext()
                                , getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Request failures keep the activity open after the base handling and show the generic
            // network error.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                Toast.makeText(getCurrentContext()
                        , getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Logs parental_control as "1" to record that the mode was switched on.
     */
    fun trackParentalControlChange() {
        val parentalControlChange = Event.create("parental_control_change").addParams("parental_control", "1")
        EventLogger.log(this, parentalControlChange)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            passcode = it.getStringExtra("passcode")
        }
        AdolescentScheduler.getDefault().isSettingUp = true
    }
}
