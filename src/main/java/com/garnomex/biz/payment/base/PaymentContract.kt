/*
 * Declares a payment screen's four display states and the presenter's single load call.
 */
package com.garnomex.biz.payment.base

interface PaymentContract {

    interface PaymentView {
        fun showLoading()

        fun showError()

        fun showEmpty()

        fun showContent()
    }

    interface PaymentPresenter {
        fun loadData()
    }

}
