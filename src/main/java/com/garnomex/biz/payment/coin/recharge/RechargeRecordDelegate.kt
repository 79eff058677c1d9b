/*
 * Plugs recharge records into the list. It builds a RechargeRecordViewHolder for each new row and
 * accepts every CoinRechargeRecord at any position, unless PatchProxy supplies a different holder
 * or answer.
 */
package com.garnomex.biz.payment.coin.recharge

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.payment.CoinRechargeRecord
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RechargeRecordDelegate : SimpleDelegate<CoinRechargeRecord, RechargeRecordViewHolder>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): RechargeRecordViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            patchRedirect,
            false,
            9804
        )
        if (result.isSupported) {
            return result.result as RechargeRecordViewHolder
        }
        // The inflater and parent go straight to the holder's factory, which inflates the row
        // without attaching it.
        return RechargeRecordViewHolder.create(inflater, parent)
    }

    override fun accept(data: CoinRechargeRecord, position: Long): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(data, position),
            this,
            patchRedirect,
            false,
            9803
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returning true regardless of data or position means no other delegate is needed for this
        // record type.
        return true
    }
}
