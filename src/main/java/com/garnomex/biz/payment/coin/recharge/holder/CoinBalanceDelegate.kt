/*
 * Lets the list show ContainerBridgeModule items: it accepts each one and builds a
 * CoinBalanceHolder for it.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class CoinBalanceDelegate : SimpleDelegate<ContainerBridgeModule, CoinBalanceHolder>(), SpanSizeProvider {

    override fun accept(data: ContainerBridgeModule, adapterPosition: Long): Boolean = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoinBalanceHolder {
        return CoinBalanceHolder.create(inflater, parent)
    }

    /**
     * Returning the whole span count makes the balance row fill a full grid row.
     */
    override fun calculateSpanSize(totalSpanSize: Int): Int = totalSpanSize

}
