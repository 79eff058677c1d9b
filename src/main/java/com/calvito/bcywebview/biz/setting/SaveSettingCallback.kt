/*
 * Handles the reply to one notification-switch save. On success it stores the sent value in the
 * activity's matching flag and redraws that switch. On error it shows a network toast and leaves
 * the flag unchanged.
 */
package com.calvito.bcywebview.biz.setting

import com.garnomex.biz.base.R
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class SaveSettingCallback(private val activity: NotificationSettingActivity, private val key: String, private val value: Boolean) : BCYDataCallback<Void>() {

    override fun onDataResult(data: Void?) {
        // The server saved the value this request sent, so the local switch takes it
        when (key) {
            activity.circleUserJoinKey -> {
                activity.joiningCircleOn = value
                activity.refreshJoiningCircle()
            }
            activity.circlePostCountKey -> {
                activity.circleUpdateOn = value
                activity.refreshCircleUpdate()
            }
        }
    }

    override fun onDataError(error: BCYNetError?) {
        MyToast.show(activity, activity.getString(R.string.network_error))
    }

}
