/*
 * Configures and launches an identity verification flow through an external cert SDK. initCertSdk
 * registers an object with the SDK and stores a config whose options map the camera permission
 * group to a localized tip string. startVerify chooses one of two value pairs depending on whether
 * the BOE network switch is on, hands them to the SDK's config calls, sets request and UI
 * parameters, starts the flow from the given activity and passes the result JSON to the caller's
 * optional receiver lambda.
 */
package com.garnomex.commonbiz.auth.cert

import android.app.Activity
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.auth.R
import com.garnomex.lib.base.App
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.ss.android.bytedcert.b_2
import com.ss.android.bytedcert.manager.a_2
import com.ss.android.cert.manager.CertConfig
import com.ss.android.cert.manager.CertManager
import com.ss.android.cert.manager.config.e
import com.ss.android.cert.manager.e_2
import org.json.JSONObject

class CertVerifier {

    companion object {

        /**
         * Read once, when the companion object is initialized.
         */
        val prodAppKey: String = e.l()
        val prodAppSecret: String = e.a()
        val boeScheme: String = "http://"
        val boeHost: String = "cert-test.example"

        @JvmStatic
        fun initCertSdk() {
            e_2.a().a(b_2())
            // 存储配置
            CertManager.setConfig(CertConfig().setOptions(CertConfig.Options(true, hashMapOf(
                "android.permission-group.CAMERA" to App.context().getString(R.string.auth_tip_camera)
            ))))
        }

        @JvmStatic
        fun startVerify(scene: String, activity: Activity, function: (JSONObject.() -> Unit)?) {
            // The BOE switch decides which pair of values is handed over; both branches call the
            // same two setters in the same order.
            if (TTNetBOEHelper.isEnabled) {
                e.a(boeScheme)
                e.b(boeHost)
            } else {
                e.a(prodAppKey)
                e.b(prodAppSecret)
            }
            // Every value is a string, including the mode and the app id converted with toString.
            val params = hashMapOf(
                "scene" to scene,
                "mode" to "0",
                "flow" to "webcast_common",
                "cert_app_id" to App.getAppId().toString(),
                "use_new_api" to "true"
            )
            a_2.h().a(params)

            // Typed as Any so a resolved color int can sit in the map; the color is resolved
            // against the activity.
            val extraParams = hashMapOf<String, Any>().apply {
                put("PROGRESS_COLOR", ContextCompat.getColor(activity, R.color.D_P50))
            }
            a_2.h().b(extraParams)

            // The activity and the result listener are set only after both parameter maps are in
            // place.
            a_2.h().a(activity)
            a_2.h().a {
                dispatchResult(function, it)
            }
        }

        /**
         * Does nothing when the caller passed no receiver; otherwise runs it with the result JSON
         * as its receiver.
         */
        private fun dispatchResult(function: (JSONObject.() -> Unit)?, obj: JSONObject) {
            if (function == null) {
                return
            }
            function.invoke(obj)
        }
    }
}
