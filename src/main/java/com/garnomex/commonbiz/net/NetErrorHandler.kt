/*
 * Turns a failed network response into user feedback, and for one status it also starts an account
 * verification flow. The three short handleError overloads pass null for a missing activity or
 * callback and forward to the full overload. That overload falls back to the top valid activity.
 * The verifier from AccountHolder goes to a DecisionCallback, which releases it from either
 * callback method and runs the optional function only from b.
 */
package com.garnomex.commonbiz.net

import android.app.Activity
import android.content.Context
import com.garnomex.commonbiz.auth.account.AccountHolder
import com.garnomex.commonbiz.auth.account.BdTuringAccountAuth
import com.garnomex.commonbiz.dialog.AppealDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.net.BCYDataError
import com.garnomex.lib.net.BCYNetError
import com.bytedance.bdturing.b_2
import com.bytedance.bdturing.g.a.j
import org.json.JSONObject

object NetErrorHandler {
    @JvmStatic
    fun handleError(error: BCYNetError) {
        handleError(null, error, null)
    }

    @JvmStatic
    fun handleError(activity: Activity, error: BCYNetError) {
        handleError(activity, error, null)
    }

    @JvmStatic
    fun handleError(error: BCYNetError, function: (() -> Unit)?) {
        handleError(null, error, function)
    }

    @JvmStatic
    fun handleError(activity: Activity?, error: BCYNetError, function: (() -> Unit)?) {
        var innerActivity = activity
        if (innerActivity == null) {
            // This may still be null, so startVerification can receive null, and the dialog branch
            // then falls back to a toast.
            innerActivity = ActivityStack.getValidTopActivity()
        }
        when(error.status) {
            STATUS_DECISION_REQUIRED -> {
                MyToast.show(error.message)
                try {
                    // An error with this status that is not a BCYDataError throws
                    // ClassCastException here, and the catch below handles it the same way as bad
                    // JSON.
                    val json = JSONObject((error as BCYDataError).data)
                    // The top-level decisionConf is read first, then the one inside the nested
                    // BcyResp object; if neither exists, getJSONObject throws.
                    val decisionConf = if (json.has("decisionConf")) json.getString("decisionConf") else json.getJSONObject("BcyResp").getString("decisionConf")
                    val verifier = AccountHolder.getVerifier()
                    verifier.startVerification(innerActivity, j(decisionConf), DecisionCallback(verifier, function))
                }
                // malformed decision data is ignored
                catch (e: Exception) {}
            }
            STATUS_SHOW_DIALOG -> if (innerActivity != null) AppealDialog(innerActivity as Context, 1).show() else MyToast.show(error.message)
            else -> MyToast.show(error.message)
        }
    }

    private class DecisionCallback(private val verifier: BdTuringAccountAuth, private val function: (() -> Unit)?) : b_2 {
        override fun a(code: Int, resp: JSONObject?) {
            verifier.release()
        }

        override fun b(code: Int, resp: JSONObject?) {
            function?.invoke()
            verifier.release()
        }
    }

    private const val STATUS_DECISION_REQUIRED = 100016
    private const val STATUS_SHOW_DIALOG = 400100
}
