/*
 * Lists the host services given to the payment client through setDepend: event reporting, a server
 * domain that may be null, and Int resources keyed by string for activity transitions.
 */
package com.garnomex.plugin.payment.api

interface IPaymentDepend {
    fun onEvent(action: String, paramMap:Map<String, String>)

    fun getServerDomain(): String?

    fun getActivityTransitionRes(): Map<String, Int>
}
