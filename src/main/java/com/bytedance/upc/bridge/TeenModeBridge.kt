/*
 * Exposes two bridge methods that forward to the configuration's recentlyButton, fetched from
 * CommonEnvironment through ServiceBus. upc.setTeenMode switches teen mode with a password and
 * answers from the Boolean callback. upc.getTeenMode returns the current status. In both methods,
 * a throw during setup is sent to ErrorReporter and answered with "client error".
 */
package com.bytedance.upc.bridge

import android.widget.Toast
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.upc.common.CommonEnvironment
import com.bytedance.upc.common.log.ErrorReporter
import com.ss.android.ug.bus.ServiceBus
import org.json.JSONObject

object TeenModeBridge {
    private const val successMessage = "设置密码成功"
    /**
     * Toast text shown when the password change is rejected.
     */
    private const val errorMessage = "密码错误，请重新输入"

    /**
     * The status parameter is the requested teen-mode state, and password is passed through
     * unchanged for the store to check.
     */
    @BridgeMethod(value = "upc.setTeenMode")
    fun setTeenMode(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("status") status: Boolean,
        @BridgeParam("password") password: String
    ) {
        runCatching {
            ServiceBus.getService(
                CommonEnvironment::class.java
            ).getConfiguration().recentlyButton.setTeenModeWithPassword(status, password) { success ->
                // A rejected password is reported to the user with a toast
                bridgeContext.activity?.let {
                    // The bridge callback below is sent whether or not an Activity is present;
                    // only the toast depends on it.
                    if (!success) {
                        // A failure while showing the toast is swallowed, so the bridge still
                        // receives its error result.
                        try {
                            Toast.makeText(
                                it,
                                errorMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Throwable) {

                        }
                    }
                }

                // A false result becomes an error result with no message, so the page cannot tell
                // a wrong password from other refusals.
                if (success) {
                    bridgeContext.callback(BridgeResult.createSuccessResult())
                } else {
                    bridgeContext.callback(BridgeResult.createErrorResult())
                }
            }
        }.getOrElse {
            ErrorReporter.report(it)
            bridgeContext.callback(BridgeResult.createErrorResult("client error"))
        }
    }

    @BridgeMethod(value = "upc.getTeenMode")
    fun getTeenMode(@BridgeContext bridgeContext: IBridgeContext) {
        // Inside the callback, this method always answers with success and the Boolean under
        // "status"; only a setup throw yields an error.
        runCatching {
            ServiceBus.getService(
                CommonEnvironment::class.java
            ).getConfiguration().recentlyButton.requestStatus { status ->
                bridgeContext.callback(
                    BridgeResult.createSuccessResult(
                        JSONObject().put(
                            "status",
                            status
                        )
                    )
                )

            }
        }.getOrElse {
            ErrorReporter.report(it)
            bridgeContext.callback(BridgeResult.createErrorResult("client error"))
        }
    }
}
