/*
 * Supplies the payment SDK with host services. It forwards SDK events to the app's analytics log
 * and hands over animation resources for activity and fragment transitions. It also picks a test
 * server domain when the network test environment is on. PaymentBridge installs it through
 * setDepend before each payment call.
 */
package com.garnomex.biz.payment.impl

import com.garnomex.biz.payment.R
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.garnomex.plugin.payment.api.IPaymentDepend
import com.bytedance.common.utility.Logger
import org.json.JSONObject

object PaymentDependImpl : IPaymentDepend {

    private const val PAY_BOE_DOMAIN = "http://pay-test.example"

    private const val ACTIVITY_ADD_IN_KEY = "TTCJPayKeyActivityAddInAnimationResource"
    private const val ACTIVITY_REMOVE_OUT_KEY = "TTCJPayKeyActivityRemoveOutAnimationResource"
    private const val ACTIVITY_FADE_IN_KEY = "TTCJPayKeyActivityFadeInAnimationResource"
    private const val ACTIVITY_FADE_OUT_KEY = "TTCJPayKeyActivityFadeOutAnimationResource"
    private const val FRAGMENT_ADD_IN_KEY = "TTCJPayKeyFragmentAddInAnimationResource"
    private const val FRAGMENT_REMOVE_OUT_KEY = "TTCJPayKeyFragmentRemoveOutAnimationResource"
    private const val FRAGMENT_HIDE_OUT_KEY = "TTCJPayKeyFragmentHideOutAnimationResource"
    private const val FRAGMENT_SHOW_IN_KEY = "TTCJPayKeyFragmentShowInAnimationResource"

    /**
     * Each call converts the string map into a JSONObject for BcyAppLog.onEventV3, and echoes
     * action and params to the debug log only when Logger.debug() is true.
     */
    override fun onEvent(action: String, paramMap: Map<String, String>) {
        val params =
            paramMap?.let { JSONObject(it) } ?: JSONObject()
        BcyAppLog.onEventV3(action, params)

        if (Logger.debug()) {
            Logger.d("PaymentAgency", "$action, $params")
        }
    }

    /**
     * A fresh map is built per call, pairing each of the eight SDK transition keys with the
     * matching tt_cj_pay animation resource.
     */
    override fun getActivityTransitionRes(): Map<String, Int> = mutableMapOf(
        ACTIVITY_ADD_IN_KEY to R.anim.tt_cj_pay_activity_add_in_animation,
        ACTIVITY_REMOVE_OUT_KEY to R.anim.tt_cj_pay_activity_remove_out_animation,
        ACTIVITY_FADE_IN_KEY to R.anim.tt_cj_pay_activity_fade_in_animation,
        ACTIVITY_FADE_OUT_KEY to R.anim.tt_cj_pay_activity_fade_out_animation,
        FRAGMENT_ADD_IN_KEY to R.anim.tt_cj_pay_fragment_add_in_animation,
        FRAGMENT_REMOVE_OUT_KEY to R.anim.tt_cj_pay_fragment_remove_out_animation,
        FRAGMENT_HIDE_OUT_KEY to R.anim.tt_cj_pay_fragment_hide_out_animation,
        FRAGMENT_SHOW_IN_KEY to R.anim.tt_cj_pay_fragment_show_in_animation
    )

    override fun getServerDomain(): String? {
        // Returns the fixed test domain while TTNetBOEHelper.isEnabled is true, logging it on each
        // call, and null otherwise.
        return if (TTNetBOEHelper.isEnabled) {
            Logger.i("PaymentAgency", "BOE ON with domain $PAY_BOE_DOMAIN")
            PAY_BOE_DOMAIN
        } else {
            null
        }
    }
}
