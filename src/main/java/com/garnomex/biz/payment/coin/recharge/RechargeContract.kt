/*
 * Declares the recharge screen's roles: a view for balances, first-recharge and loading state, a
 * presenter the screen drives, and a source that fetches recharge options and reports them through
 * a callback.
 */
package com.garnomex.biz.payment.coin.recharge

import com.garnomex.commonbiz.model.payment.RechargeAmount
import com.garnomex.commonbiz.model.payment.RechargeStatus
import com.garnomex.lib.base.track.ITrackHandler

interface RechargeContract {

    interface RechargeView : ITrackHandler {
        fun showBalances(coin: Int, coupon: Int)

        fun showFirstRechargeState(status: RechargeStatus, showDesc: Boolean)

        /**
         * RechargePresenter passes 0 when a load starts, 1 when options arrive and -1 when the
         * fetch yields null.
         */
        fun showLoadingState(state: Int)

    }

    interface RechargePresenterContract {

        fun register()

        fun unregister()

        fun loadRechargeStatus()

        fun startRecharge(amount: RechargeAmount)

    }

    interface RechargeOptionSource {

        fun fetchRechargeOptions(callback: (RechargeStatus?) -> Unit)

    }

}
