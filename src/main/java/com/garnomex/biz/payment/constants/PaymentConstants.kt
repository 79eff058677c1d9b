/*
 * Holds one string constant, ENTER_COIN, as a compile-time const in a companion object.
 */
package com.garnomex.biz.payment.constants

class PaymentConstants {

    companion object {
        const val ENTER_COIN = "enter_coin"
    }
}
