/*
 * Lets the list show RechargeNotice2 items: it accepts each one and creates a RechargeNoticeHolder
 * to draw its notice units.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class RechargeNoticeDelegate : SimpleDelegate<RechargeNotice2, RechargeNoticeHolder>() {
    override fun accept(data: RechargeNotice2, adapterPosition: Long): Boolean = true
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RechargeNoticeHolder {
        return RechargeNoticeHolder.create(inflater, parent)
    }
}
