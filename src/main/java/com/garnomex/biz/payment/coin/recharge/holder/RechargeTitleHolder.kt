/*
 * Displays the recharge header row: the layout is inflated once in create, its arrow and bonus
 * views are looked up when the holder is built, and bindData toggles both from the firstRecharge
 * flag. Both views always share the same visibility.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.payment.R
import com.garnomex.lib.list.ListViewHolder

/**
 * @Description 充值头部ViewHolder
 */
class RechargeTitleHolder(itemView: View) : ListViewHolder<RechargeData>(itemView) {

    private val arrowView = itemView.findViewById<View>(R.id.v_left_arrow)
    private val bonusView = itemView.findViewById<View>(R.id.tv_first_recharge_bonus)

    /**
     * Calls super before toggling views so the base holder keeps the bound item as usual.
     */
    override fun bindData(data: RechargeData) {
        super.bindData(data)

        // The arrow and the bonus label are only shown for a first recharge
        if (data.firstRecharge) {
            arrowView.visibility = View.VISIBLE
            bonusView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden arrow and label take no space in the
            // header layout.
            arrowView.visibility = View.GONE
            bonusView.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): RechargeTitleHolder {
            // attachToRoot is false because the list attaches the view itself; parent only
            // supplies layout params.
            val itemView = inflater.inflate(R.layout.payment_holder_recharge_title, parent, false)
            return RechargeTitleHolder(itemView)
        }
    }

}
