/*
 * Shows the user's coin recharge history as a paged list screen built on PaymentListActivity. The
 * companion's start launches the screen. The base class asks for delegates, a presenter and a
 * title through the overrides here. One RechargeRecordDelegate renders every row, and a
 * ListPresenterImpl fed by RechargeRecordPager loads the pages; createPresenter reuses
 * createListPresenter. Each method first asks PatchProxy, and when it reports support the method
 * returns PatchProxy's result or returns early. The lifecycle overrides wrap the superclass call
 * in ActivityAgent.onTrace marks.
 */
package com.garnomex.biz.payment.coin.recharge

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
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RechargeRecordActivity : PaymentListActivity() {

    companion object RechargeRecordLauncher {
        @kotlin.jvm.JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        const val TAG = "RechargeRecord"

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(context),
                    this,
                    patchRedirect,
                    false,
                    9794
                ).isSupported
            ) {
                return
            }
            context.startActivity(Intent(context, RechargeRecordActivity::class.java).apply {
                // Android needs a new task to start an activity from a context that is not an
                // Activity, such as the application context, so the flag is added only in that
                // case.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    override fun createDelegates(): List<Delegate<*, *>> {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            patchRedirect,
            false,
            9795
        )
        // When PatchProxy handles the call, its result replaces the delegate list and is cast
        // without a check.
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<Delegate<*, *>>
        }
        // A single delegate covers the whole list, because its accept returns true for every
        // record.
        return listOf<Delegate<*, *>>(
            RechargeRecordDelegate()
        )
    }

    /**
     * This has no PatchProxy check of its own. It casts the list presenter, so whatever
     * createListPresenter returns must also implement PaymentPresenter, or a ClassCastException is
     * thrown.
     */
    override fun createPresenter(): PaymentContract.PaymentPresenter =
        createListPresenter() as PaymentContract.PaymentPresenter

    override fun getActionTitle(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            patchRedirect,
            false,
            9801
        )
        if (result.isSupported) {
            return result.result as String
        }
        // The title comes from resources, so it follows the device language.
        return getString(R.string.payment_recharge_record)
    }

    override fun createListPresenter(): ListContract.ListPresenter {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            patchRedirect,
            false,
            9800
        )
        if (result.isSupported) {
            return result.result as ListContract.ListPresenter
        }
        // The activity is passed for both of the first two arguments, and RechargeRecordPager
        // supplies the records.
        return ListPresenterImpl(this, this, RechargeRecordPager())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                patchRedirect,
                false,
                9797
            ).isSupported
        ) {
            return
        }
        // The true and false marks bracket super.onCreate, so the trace covers just the superclass
        // work; onResume and onStart follow the same pattern.
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onCreate", false)
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                9799
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                9798
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                9802
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }

}
