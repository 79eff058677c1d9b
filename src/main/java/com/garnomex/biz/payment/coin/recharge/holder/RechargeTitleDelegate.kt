/*
 * Supplies the recharge header row to the list by accepting each RechargeData item and building
 * its view through RechargeTitleHolder.create.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description 充值头部Delegate
 */
class RechargeTitleDelegate : SimpleDelegate<RechargeData, RechargeTitleHolder>() {

    /**
     * Accepts any RechargeData at any position, so every such item in the list gets this header
     * view.
     */
    override fun accept(data: RechargeData, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RechargeTitleHolder {
        return RechargeTitleHolder.create(inflater, parent)
    }
}
