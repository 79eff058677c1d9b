/*
 * Lets the list show RechargeOption items: it accepts each one and creates a RechargeOptionHolder
 * for it.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class RechargeOptionDelegate : SimpleDelegate<RechargeOption, RechargeOptionHolder>(), SpanSizeProvider {

    override fun accept(data: RechargeOption, adapterPosition: Long): Boolean = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RechargeOptionHolder {
        return RechargeOptionHolder.create(inflater, parent)
    }

    /**
     * A span of 1 gives each option a single grid cell, so options sit side by side, unlike the
     * full-width balance row.
     */
    override fun calculateSpanSize(totalSpanSize: Int): Int = 1

}
