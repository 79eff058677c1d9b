/*
 * Extends the payment view and presenter contracts for paged lists and declares a paged item
 * source.
 */
package com.garnomex.biz.payment.base

interface ListContract {

    interface ListView: PaymentContract.PaymentView {
        fun addItems(items: List<Any>)
    }

    interface ListPresenter: PaymentContract.PaymentPresenter {
        fun loadMore()
    }

    interface ListDataSource {
        fun fetchItems(callback: (List<Any>?) -> Unit)
        fun hasMore(): Boolean
    }

}
