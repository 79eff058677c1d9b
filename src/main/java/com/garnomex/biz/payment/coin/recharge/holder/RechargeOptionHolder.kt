/*
 * Draws one recharge option card showing the coin amount, an optional first-recharge coupon bonus,
 * the price, an icon, and a selected or unselected style. The full bindData fills every view. The
 * payload overload only restyles the selection when the same object is bound again, and falls back
 * to a full bind otherwise. setSelectedStyle serves both paths and sets the text colors, the price
 * weight and the card background.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder

class RechargeOptionHolder(itemView: View) : ListViewHolder<RechargeOption>(itemView) {

    private val amountView = itemView.findViewById<TextView>(R.id.tv_recharge_coin_amount)
    private val coinView = itemView.findViewById<TextView>(R.id.tv_coin)
    private val extraCouponView = itemView.findViewById<TextView>(R.id.tv_extra_coupon_amount)
    private val priceView = itemView.findViewById<TextView>(R.id.tv_recharge_option_price)
    private val briefView = itemView.findViewById<View>(R.id.recharge_option_brief)
    private val iconView = itemView.findViewById<BcyImageView>(R.id.iv_recharge_option_icon)

    override fun bindData(data: RechargeOption) {
        super.bindData(data)
        amountView.text = "${data.rechargeAmount.coinAmount}"
        // Both branches set visibility, so a recycled view never keeps the bonus line from an
        // earlier item. GONE also frees the line's space.
        if (data.firstRecharge) {
            extraCouponView.visibility = View.VISIBLE
            extraCouponView.text = App.context().getString(R.string.payment_recharge_option_extra_coupon, data.rechargeAmount.extraCouponAmount)
        } else {
            extraCouponView.visibility = View.GONE
        }
        // The price is divided by 100 before formatting, so a price of 600 is passed to the format
        // string as 6.0.
        priceView.text = App.context().getString(R.string.payment_recharge_option_price, data.rechargeAmount.price / 100f)
        XImageLoader.getInstance().displayImage(data.rechargeAmount.iconUrl, iconView)
        setSelectedStyle(data.selected)
    }

    override fun bindData(data: RechargeOption, payloads: MutableList<Any>) {
        // RechargeOption does not override equals, so this compares references with the last bound
        // item. A different object with equal fields still gets a full bind.
        if (data != getData()) {
            bindData(data)
            return
        }
        // Same item: only the selection state needs refreshing
        setSelectedStyle(data.selected)
    }

    private fun setSelectedStyle(selected: Boolean) {
        if (selected) {
            ContextCompat.getColor(App.context(), R.color.D_P50).let {
                amountView.setTextColor(it)
                coinView.setTextColor(it)
                priceView.setTextColor(it)
            }
            priceView.setTypeface(null, Typeface.BOLD)
            briefView.setBackgroundResource(R.drawable.payment_bg_recharge_option_brief_selected)
        } else {
            // The unselected branch resets every property the selected branch changes (all three
            // colors, the weight and the background), so a recycled view never keeps the accent
            // color or the bold price.
            amountView.setTextColor(ContextCompat.getColor(App.context(), R.color.D_HardGray))
            coinView.setTextColor(ContextCompat.getColor(App.context(), R.color.D_HardGray))
            priceView.setTextColor(ContextCompat.getColor(App.context(), R.color.D_Gray))
            priceView.setTypeface(null, Typeface.NORMAL)
            briefView.setBackgroundResource(R.drawable.payment_bg_recharge_option_brief)
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): RechargeOptionHolder {
            val view = inflater.inflate(R.layout.payment_holder_recharge_option, parent, false)
            return RechargeOptionHolder(view)
        }
    }
}
