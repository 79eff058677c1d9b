/*
 * Handles the reply to a single save request from the privacy page. It holds the key and value
 * that were sent and the activity that sent them. On success it writes the value into the matching
 * activity flag and redraws that switch. On error it shows a network toast and leaves the flag
 * unchanged. Both paths report the key to the user monitor, with 1 for success and the error
 * status, or 0 when the error is null, for failure.
 */
package com.garnomex.biz.user.setting

import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class SaveCallback(private val key: String, private val value: Boolean, private val activity: PrivacySettingActivity) : BCYDataCallback<Void?>() {

    /**
     * onDataResult only delegates, so the success work and its guard live in onSaveSuccess.
     */
    override fun onDataResult(`object`: Void?) {
        onSaveSuccess(`object`)
    }

    fun onSaveSuccess(`object`: Void?) {
        if (PatchProxy.proxy(arrayOf(`object`), this, patchRedirect, false, 16106).isSupported) {
            return
        }

        when {
            // An unmatched key changes no flag but is still reported as a success below.
            key == activity.followingKey -> {
                // Assigns the sent value, so the switch matches what the server accepted.
                activity.followingEnabled = value
                activity.refreshFollowingSwitch()
            }
            key == activity.followerKey -> {
                activity.followerEnabled = value
                activity.refreshFansSwitch()
            }
            key == activity.followingCircleKey -> {
                activity.circleEnabled = value
                activity.refreshCirclesSwitch()
            }
            key == activity.likedKey -> {
                activity.likeEnabled = value
                // Only the like setting is also stored locally. It is written after the assignment,
                // so the stored value is the new state.
                SPHelper.putBoolean(activity.getActivityContext(), "bcy_privacy_setting", "privacy_setting_like", activity.likeEnabled)
                activity.refreshLoveSwitch()
            }
        }
        UserMonitor.reporter.reportSavePrivacySettingResult(1, key)

    }

    override fun onDataError(error: BCYNetError?) {
        if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 16107).isSupported) {
            return
        }

        MyToast.show(activity, activity.getString(R.string.network_error))
        UserMonitor.reporter.reportSavePrivacySettingResult(error?.status ?: 0, key)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
