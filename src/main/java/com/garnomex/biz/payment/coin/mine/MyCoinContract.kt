/*
 * Contract that lets the screen receive balances and the presenter load them.
 */
package com.garnomex.biz.payment.coin.mine

import com.garnomex.commonbiz.model.payment.VirtualAccountBalance

interface MyCoinContract {
    interface View2 {
        fun showBalance(balance: VirtualAccountBalance)
    }

    interface Presenter {
        fun loadBalance()
    }
}
