/*
 * Runs the screen that turns adolescent mode off. The typed code must have exactly four characters
 * and equal the passcode that AdolescentScheduler.getConfig returns, and the device must be
 * online. Only then does it send the session token and that stored passcode to setAdolescentOff.
 * If the reply's mode is false, it stops the scheduler and clears the local adolescent state, then
 * logs the change, posts AppModeRequest(0) on the default EventBus and finishes. The base passcode
 * activity supplies codeInput and uses the overridden flags and texts to lay out the screen.
 */
package com.garnomex.biz.user.adolescent

import android.widget.Toast
import com.calvito.bcywebview.api.SettingsApi
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.AdolescentStatus
import com.garnomex.commonbiz.service.user.request.AppModeRequest
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.NetworkUtils
import org.greenrobot.eventbus.EventBus

class AdolescentCloseActivity : AdolescentPasscodeBaseActivity() {

    override fun isInputEnabled() = true

    override fun isFoundLayoutVisible() = true

    override fun getTitleText(): String {
        return getString(R.string.adoset_setup_close)
    }

    override fun getDetailText(): String {
        return getString(R.string.adoset_setup_close_settip)
    }

    override fun getButtonText(): String {
        return getString(R.string.next)
    }

    override fun isButtonVisible() = true

    override fun onActionButtonClick() {
        // A null input returns with no message, so the button click then does nothing.
        val inputContent = codeInput.inputContent ?: return

        // For example, "123" shows error tip2 and stops before the passcode is compared.
        if (inputContent.length != 4) {
            Toast.makeText(this,
                    getString(R.string.adoset_setup_error_tip2),
                    Toast.LENGTH_SHORT).show()
            return
        }
        // The confirm screen stores this value with saveConfig when mode is turned on.
        if (inputContent == AdolescentScheduler.getInstance().getConfig(this)) {
            // The network is checked only after the code matches, so a wrong code gets its own
            // message even when offline.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.net_check_first), Toast.LENGTH_SHORT).show()
                return
            }
            // This catch covers only exceptions thrown while building or dispatching the request;
            // server failures arrive in onDataError instead.
            try {
                requestCloseAdolescent()
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, getString(R.string.adoset_setup_error_tip3), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 关闭青少年模式
     */
    fun requestCloseAdolescent() {
        // The request sends the stored passcode rather than the typed text; the two are equal here
        // because of the comparison above.
        val imService: SettingsApi = BCYCaller.getService(SettingsApi::class.java)
        val request = SimpleParamsRequest
            .create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("password", AdolescentScheduler.getInstance().getConfig(context))
        BCYCaller.call(imService
            .setAdolescentOff(request), object : BCYDataCallback<AdolescentStatus>() {
            override fun onDataResult(result: AdolescentStatus?) {
                handleCloseResult(result)
            }

            private fun handleCloseResult(result: AdolescentStatus?) {
                val mode = result?.mode
                // A null result or null mode shows nothing and keeps the screen open.
                if (mode == null) return
                // False means the server reports mode off; true means it is still on and is shown
                // as a network error.
                if (!mode) {
                    //close
                    AdolescentScheduler.getInstance().stop(true)
                    AdolescentScheduler.getInstance().setTimeLockSwitch(this@AdolescentCloseActivity.context, false)
                    AdolescentScheduler.getInstance().saveConfig(this@AdolescentCloseActivity.context, "")
                    AdolescentScheduler.getInstance().saveAccumulatedTime(0)
                    logCloseEvent()
                    Toast.makeText(this@AdolescentCloseActivity.context, getString(R.string.adoset_setup_close_success), Toast.LENGTH_SHORT).show()
                    // The 0 matches the "0" value logged by logCloseEvent.
                    EventBus.getDefault().post(AppModeRequest(0))
                    finish()
                } else {
                    //open
                    Toast.makeText(this@AdolescentCloseActivity.context, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDataError(error: BCYNetError) {
                // The base callback handling runs first, then the toast is shown.
                super.onDataError(error)
                Toast.makeText(this@AdolescentCloseActivity.context, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun logCloseEvent() {
        EventLogger.log(this, Event.create("parental_control_change")
                .addParams("parental_control", "0"))
    }

    override fun usesActionBar() = true
}
