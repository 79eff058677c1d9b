/*
 * Screen that lists the user's auto-purchase settings, wiring a ListPresenterImpl over a new
 * AutoPurchaseDataSource and rendering rows with AutoPurchaseDelegate.
 */
package com.garnomex.biz.payment.purchase.auto

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.base.ListContract.ListPresenter
import com.garnomex.biz.payment.base.ListPresenterImpl
import com.garnomex.biz.payment.base.PaymentContract.PaymentPresenter
import com.garnomex.biz.payment.base.PaymentListActivity
import com.garnomex.lib.list.Delegate

class AutoPurchaseManageActivity : PaymentListActivity() {

    companion object {
        const val TAG = "AutoPurchaseManage"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AutoPurchaseManageActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as an Application.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): PaymentPresenter = createListPresenter()

    override fun getActionTitle(): String = getString(R.string.payment_auto_purchase_manage)

    /**
     * Each call builds a new presenter with its own data source, so the paging cursor and end flag
     * start fresh.
     */
    override fun createListPresenter(): ListPresenter {
        return ListPresenterImpl(this, this, AutoPurchaseDataSource())
    }

    override fun createDelegates(): List<Delegate<*, *>> {
        return listOf(AutoPurchaseDelegate())
    }

}
