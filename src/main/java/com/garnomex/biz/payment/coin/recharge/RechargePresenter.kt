/*
 * Drives the recharge screen. It loads options through RechargeOptionLoader, pushes balances and
 * first-recharge state to the view, starts payments through PaymentAgency and logs tracking
 * events. It keeps the last loaded RechargeStatus, so later balance updates and click tracking can
 * read its first-recharge flag. An isRequesting flag lets only one payment run at a time. As a
 * BalanceListener it refreshes the view in onBalanceChanged, and unregister cancels the
 * post-payment refresh timer.
 */
package com.garnomex.biz.payment.coin.recharge

import android.content.Context
import com.garnomex.biz.payment.PaymentAgency
import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.monitor.PaymentTracker
import com.garnomex.commonbiz.model.payment.RechargeAmount
import com.garnomex.commonbiz.model.payment.RechargeStatus
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RechargePresenter(
    private val context: Context,
    private val view: RechargeContract.RechargeView
) : RechargeContract.RechargePresenterContract, BalanceListener {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set before PaymentAgency.recharge and cleared in its callback; while it is true, further
     * startRecharge calls are dropped.
     */
    private var isRequesting: Boolean = false

    /**
     * Null until the first successful load; until then onBalanceChanged only updates the balances,
     * and the click event logs a ticket_amount of 0.
     */
    private var rechargeStatus: RechargeStatus? = null

    private val repository = RechargeOptionLoader

    /**
     * Holds the refresh timer started after a successful or processing payment, so that unregister
     * can cancel it.
     */
    private var refreshDisposable: Disposable? = null

    override fun loadRechargeStatus() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                9791
            ).isSupported
        ) {
            return
        }
        view.showLoadingState(0)

        repository.fetchRechargeOptions {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(it),
                    this,
                    patchRedirect,
                    false,
                    9786
                ).isSupported
            ) return@fetchRechargeOptions
            if (it == null) {
                view.showLoadingState(-1)
                return@fetchRechargeOptions
            }
            rechargeStatus = it
            view.showLoadingState(1)
            // A missing balance is shown as 0 coins and 0 coupons.
            view.showBalances(it.balance?.coin ?: 0, it.balance?.coupon ?: 0)
            // The description flag is true only when a balance exists and reports a first
            // recharge.
            view.showFirstRechargeState(it, it.balance?.isFirstRecharge() == true)
        }

        // This runs right after the fetch is started, whatever the fetch's outcome.
        PaymentAgency.addBalanceListener(this)
    }

    override fun startRecharge(amount: RechargeAmount) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(amount),
                this,
                patchRedirect,
                false,
                9793
            ).isSupported
        ) {
            return
        }
        if (isRequesting) {
            return
        }

        isRequesting = true
        PaymentAgency.recharge(context, amount.price) { result ->
            if (PatchProxy.proxy(
                    arrayOf<Any?>(result),
                    this,
                    patchRedirect,
                    false,
                    9788
                ).isSupported
            ) return@recharge
            // Cleared for every result, so a failed or cancelled payment lets the user try again.
            isRequesting = false
            // Status 1 is tracked as success and status 4 as processing; only these two start the
            // refresh timer.
            if (result.status == 1
                || result.status == 4
            ) {
                // Refresh the balance three times, one second apart, while the payment settles
                refreshDisposable = Observable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(it),
                                this,
                                patchRedirect,
                                true,
                                9787
                            ).isSupported
                        ) return@subscribe
                        PaymentAgency.addBalanceListener(this)
                    }
            }

            if (result.status == 4) {
                MyToast.show(context.getString(R.string.payment_recharge_processing_notice))
            }
            PaymentTracker.track(
                view,
                Event.create("recharge_result_status")
                    .addParams("recharge_amount", amount.price)
                    .addParams(
                        "pay_amount",
                        if (result.amount >= 0) result.amount else amount.price
                    )
                    .addParams("recharge_method", when (result.method) {
                        "wx" -> "weixin"
                        "alipay" -> "alipay"
                        else -> null
                    })
                    .addParams("recharge_result", when (result.status) {
                        1 -> "success"
                        3 -> "cancel_order"
                        // Status 3 logs cancel_order, and any status other than 1, 3 or 4 logs
                        // fail.
                        4 -> "processing"
                        else -> "fail"
                    })
            )
        }
        // ticket_amount counts the extra coupons only when the loaded status marks a first
        // recharge, so a price with 50 extra coupons logs 0 after the first recharge.
        PaymentTracker.track(
            view,
            Event.create("click_recharge")
                .addParams("recharge_amount", amount.price)
                .addParams("coin_amount", amount.coinAmount)
                .addParams(
                    "ticket_amount", if (rechargeStatus?.balance?.isFirstRecharge() == true) {
                        amount.extraCouponAmount
                    } else {
                        0
                    }
                )
        )
    }

    /**
     * The balances always reach the view. The first-recharge flag is written into the cached
     * status and shown again only when it differs from the cached one, and only after a status has
     * loaded.
     */
    override fun onBalanceChanged(coin: Int, coupon: Int, isFirstRecharge: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(coin, coupon, if (isFirstRecharge) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                9789
            ).isSupported
        ) {
            return
        }
        view.showBalances(coin, coupon)
        val status = rechargeStatus ?: return
        val balance = status.balance ?: return
        if (balance.isFirstRecharge() != isFirstRecharge) {
            balance.setFirstRecharge(isFirstRecharge)
            view.showFirstRechargeState(status, isFirstRecharge)
        }
    }

    override fun register() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                9790
            ).isSupported
        ) {
            return
        }
        PaymentAgency.addBalanceListener(this)
    }

    /**
     * This only cancels and forgets the pending refresh timer, so calling it twice does no more
     * than calling it once.
     */
    override fun unregister() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                9792
            ).isSupported
        ) {
            return
        }
        refreshDisposable?.dispose()
        refreshDisposable = null
    }

}
