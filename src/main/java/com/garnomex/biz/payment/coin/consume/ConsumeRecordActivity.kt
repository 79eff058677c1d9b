/*
 * Shows the user's coin consume history as a payment list screen. start opens it from any Context.
 * The overrides supply the parts a PaymentListActivity is built from: one row delegate and a list
 * presenter that pages records through a ConsumeRecordLoader. createPresenter reuses
 * createListPresenter, so that presenter must serve both contracts. The lifecycle overrides only
 * wrap the base calls with ActivityAgent trace markers.
 */
package com.garnomex.biz.payment.coin.consume

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.base.ListContract
import com.garnomex.biz.payment.base.ListPresenterImpl
import com.garnomex.biz.payment.base.PaymentContract
import com.garnomex.biz.payment.base.PaymentListActivity
import com.garnomex.lib.list.Delegate
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ConsumeRecordActivity : PaymentListActivity() {

    companion object {

        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val TAG = "ConsumeRecord"

        @JvmStatic
        fun start(context: Context) {
            // If PatchProxy reports the call as supported, start returns at once and no intent is
            // built.
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9714).isSupported) return
            val intent = Intent(context, ConsumeRecordActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity Context, because that Context has no task to join; a call from an
            // Activity keeps the screen in the caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Registers CoinConsumeRecordDelegate as the only row type of this screen.
     */
    override fun createDelegates(): List<Delegate<*, *>> {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9715)
        if (result.isSupported) {
            return result.result as List<Delegate<*, *>>
        }
        return listOf(CoinConsumeRecordDelegate())
    }

    override fun createListPresenter(): ListContract.ListPresenter {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9720)
        if (result.isSupported) {
            return result.result as ListContract.ListPresenter
        }
        // The activity fills the presenter's first two parameters. A fresh ConsumeRecordLoader
        // gives each presenter its own page counter, starting at 1, and its own end flag.
        return ListPresenterImpl(this, this, ConsumeRecordLoader())
    }

    override fun createPresenter(): PaymentContract.PaymentPresenter {
        // The cast throws ClassCastException if the list presenter does not also implement
        // PaymentPresenter.
        return createListPresenter() as PaymentContract.PaymentPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 9717).isSupported) return
        // The true call comes before super.onCreate and the false call after it, so the pair
        // brackets the base work; onStart and onResume follow the same pattern.
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onCreate", false)
    }

    override fun getActionTitle(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9721)
        if (result.isSupported) {
            return result.result as String
        }
        return getString(R.string.payment_consume_record)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9718).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onStart", false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9719).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is passed to PatchProxy as a byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 9722).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
