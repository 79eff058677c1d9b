/*
 * Plugs coin consume records into the shared list framework. It accepts every CoinConsumeRecord it
 * is offered and builds the view holder that draws it. Each method first lets PatchProxy supply
 * the result.
 */
package com.garnomex.biz.payment.coin.consume

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.payment.CoinConsumeRecord
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CoinConsumeRecordDelegate : SimpleDelegate<CoinConsumeRecord, CoinConsumeRecordViewHolder>() {
    companion object {

        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Returns true for any record and id, so no record of this type is turned away.
     */
    override fun accept(data: CoinConsumeRecord, id: Long): Boolean {
        // When PatchProxy reports the call as supported, its result is returned and the default
        // below is skipped.
        val result = PatchProxy.proxy(arrayOf(data, id), this, changeQuickRedirect, false, 9723)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoinConsumeRecordViewHolder {
        val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 9724)
        if (result.isSupported) {
            return result.result as CoinConsumeRecordViewHolder
        }
        return CoinConsumeRecordViewHolder.create(inflater, parent)
    }
}
