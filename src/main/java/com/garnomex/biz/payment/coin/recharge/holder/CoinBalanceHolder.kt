/*
 * Shows the coin and coupon counts of a ContainerBridgeModule in two text views, each followed by
 * its localized unit.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.payment.R
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder

class CoinBalanceHolder(itemView: View) : ListViewHolder<ContainerBridgeModule>(itemView) {

    private val coinBalanceView: TextView = itemView.findViewById(R.id.tv_coin_balance)
    private val couponBalanceView: TextView = itemView.findViewById(R.id.tv_coupon_balance)

    override fun bindData(data: ContainerBridgeModule) {
        super.bindData(data)
        // The number is joined directly to the unit string with no space between them, so a coin
        // count of 120 shows as "120" followed by the payment_coin text.
        coinBalanceView.text = "${data.coin}${App.context().getString(R.string.payment_coin)}"
        couponBalanceView.text = "${data.coupon}${App.context().getString(R.string.payment_coupon)}"
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): CoinBalanceHolder {
            // Passing false means the parent only supplies layout params, and the list attaches
            // the view itself.
            return CoinBalanceHolder(inflater.inflate(R.layout.payment_holder_my_balance, parent, false))
        }
    }
}
