/*
 * Decides whether phone-state access is granted, choosing by API level and device between the
 * platform's recorded grant and actually reading telephony values. Reading values that need the
 * permission throws when it is denied, and the catch turns that into false; the private helpers
 * only wrap the individual reads.
 */
package com.garnomex.lib.permission.check

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.garnomex.lib.permission.request2.isMiuiDevice

internal class PhoneStateChecker : EnabledChecker {

    override fun isEnabled(context: Context): Boolean {
        try {
            val telephonyManager = context.getSystemService(
                Context.TELEPHONY_SERVICE
            ) as TelephonyManager
            return when {
                // On MIUI the granted state is probed by actually reading a phone-state value
                isMiuiDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> {
                    readDeviceVersion(telephonyManager) != null
                }
                // From API 29 on, devices outside the MIUI case trust the recorded grant.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> {
                    ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                }
                // On API 26 to 28, a non-empty IMEI or subscriber ID proves access; for example,
                // an API 28 device lands here.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    (!TextUtils.isEmpty(readImei(telephonyManager))
                            || !TextUtils.isEmpty(getSubscriberId(telephonyManager)))
                }
                else -> {
                    (!TextUtils.isEmpty(getDeviceId(telephonyManager))
                            || !TextUtils.isEmpty(getSubscriberId(telephonyManager)))
                }
            }
        } catch (exception: Exception) {
            // Any failure counts as not granted, including a refused read or a failed cast when no
            // telephony service is returned.
            return false
        }
    }

    private fun getDeviceId(manager: TelephonyManager): String? {
        return manager.deviceId
    }

    private fun getSubscriberId(manager: TelephonyManager): String? {
        return manager.subscriberId
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun readImei(manager: TelephonyManager): String? {
        return manager.imei
    }

    private fun readDeviceVersion(manager: TelephonyManager): String? {
        return manager.deviceSoftwareVersion
    }
}
