/*
 * Shows the user's coupon records as a list screen built on PaymentListActivity. start opens it,
 * createListPresenter wires a ListPresenterImpl to CouponRecordDataSource, and createDelegates
 * registers a single row delegate for coupon records.
 */
package com.garnomex.biz.payment.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.base.ListContract
import com.garnomex.biz.payment.base.ListPresenterImpl
import com.garnomex.biz.payment.base.PaymentContract
import com.garnomex.biz.payment.base.PaymentListActivity
import com.garnomex.lib.list.Delegate

class CouponRecordActivity : PaymentListActivity() {

    companion object {
        const val TAG = "CouponRecord"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CouponRecordActivity::class.java)
            // A context that is not an Activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The list presenter doubles as the payment presenter; each call builds a fresh
     * ListPresenterImpl.
     */
    override fun createPresenter(): PaymentContract.PaymentPresenter {
        return createListPresenter()
    }

    override fun getActionTitle(): String {
        return getString(R.string.payment_coupon_record)
    }

    override fun createListPresenter(): ListContract.ListPresenter {
        return ListPresenterImpl(this, this, CouponRecordDataSource())
    }

    override fun createDelegates(): List<Delegate<*, *>> {
        return listOf(CouponRecordDelegate())
    }
}
