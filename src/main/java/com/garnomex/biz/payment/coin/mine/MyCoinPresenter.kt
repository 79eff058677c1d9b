/*
 * Connects PaymentAgency's balance updates to the view. loadBalance registers this presenter as a
 * listener.
 */
package com.garnomex.biz.payment.coin.mine

import android.content.Context

import com.garnomex.biz.payment.PaymentAgency
import com.garnomex.commonbiz.service.payment.service.BalanceListener

class MyCoinPresenter constructor(
    private val context: Context,
    private val view: MyCoinContract.View2
) : MyCoinContract.Presenter, BalanceListener {

    /**
     * Ignores the callback's arguments and shows the agency's cached balance instead.
     */
    override fun onBalanceChanged(balance: Int, frozenCoin: Int, isClearCouponBalance: Boolean) {
        view.showBalance(PaymentAgency.getCachedBalance())
    }

    // The view is updated once the balance arrives in onBalanceChanged
    override fun loadBalance() {
        PaymentAgency.addBalanceListener(this)
    }
}
