/*
 * Lets the user turn adolescent mode off by re-entering the four-digit code on the input screen
 * that BaseInputActivity supplies. verifyPassword checks the typed code's length and compares it
 * with the code stored in AdolescentModeManager, then calls disableAdolescentMode. That method
 * sends the session token and the stored code to SettingsApi.setAdolescentOff through BCYCaller.
 * Only a returned status with mode false clears the local mode state, logs a tracking event and
 * closes the screen; every other outcome leaves the mode on and shows a toast.
 */
package com.calvito.bcywebview.biz.setting

import android.widget.Toast
import com.calvito.bcywebview.api.SettingsApi
import com.garnomex.biz.base.R
import com.garnomex.biz.user.adolescent.AdolescentScheduler as AdolescentModeManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AdolescentStatus
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.NetworkUtils

class AdolescentCloseActivity : BaseInputActivity() {

    override fun getTitleText(): String {
        return getString(R.string.adoset_setup_close)
    }

    override fun getTipText(): String {
        return getString(R.string.adoset_setup_close_settip)
    }

    override fun getActionText(): String {
        return getString(R.string.next)
    }

    override fun needsPassword(): Boolean {
        return true
    }

    override fun verifyPassword() {
        // A null input returns silently with no toast; the code must then be exactly four
        // characters, so "123" or "12345" is rejected before any comparison.
        var content = mViewModel.inputContent ?: return
        if (content.length != 4) {
            Toast.makeText(this, getString(R.string.adoset_setup_error_tip2), Toast.LENGTH_SHORT).show()
            return
        }
        // The entered code must match the one stored when the mode was turned on
        if (content == AdolescentModeManager.getPassword(this)) {

            if (!NetworkUtils.c(this)) {
                Toast.makeText(this, getString(R.string.net_check_first), Toast.LENGTH_SHORT).show()
                return
            }

            // Only exceptions thrown while building or dispatching the request are caught here;
            // failures reported later arrive in onDataError of the callback.
            try {
                disableAdolescentMode()
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, getString(R.string.adoset_setup_error_tip3), Toast.LENGTH_SHORT).show()
        }
    }

    fun disableAdolescentMode() {
        val settingsApi = BCYCaller.getService(SettingsApi::class.java)
        val session = SessionManager.getInstance().userSession
        val request = SimpleParamsRequest.create()
                .addParams("session_key", session.token)
                .addParams("password", AdolescentModeManager.getPassword(getContext()))
        BCYCaller.call(settingsApi.setAdolescentOff(request), object : BCYDataCallback<AdolescentStatus>() {
            override fun onDataResult(data: AdolescentStatus?) {
                handleStatus(data)
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }

            private fun handleStatus(status: AdolescentStatus?) {
                // A null status does nothing: there is no toast, and the screen stays open.
                status?.let {
                    if (!status.mode) {
                        // Local state is cleared only after the server reports the mode as off.
                        // The stored code is overwritten as well, so an old code cannot be matched
                        // again.
                        AdolescentModeManager.getInstance().setStatusChanged(true)
                        AdolescentModeManager.setModeOpen(getContext(), false)
                        AdolescentModeManager.savePassword(getContext(), "")
                        AdolescentModeManager.setOpenTimestamp(0)
                        trackModeClosed()

                        Toast.makeText(getContext(), getString(R.string.adoset_setup_close_success), Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    fun trackModeClosed() {
        // The value "0" in parental_control marks this change as a switch to off.
        val event = Event.create("parental_control_change")
                .addParams("parental_control", "0")

        event.let {
            EventLogger.log(this, event)
        }
    }

    /**
     * These flags tell the base input screen to run in close mode, accept numeric input and show
     * the keyboard at once.
     */
    override fun isCloseMode(): Boolean {
        return true
    }

    override fun isNumericInput(): Boolean {
        return true
    }

    override fun autoShowKeyboard(): Boolean {
        return true
    }
}
