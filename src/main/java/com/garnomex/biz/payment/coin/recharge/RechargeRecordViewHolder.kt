/*
 * Renders one coin recharge record as a list row. The companion's create inflates the row layout,
 * and the five TextViews are looked up once when the holder is built. bindData fills text and
 * colours on every bind: the price divided by 100 as a decimal amount, a success or failure label
 * with matching colours, and the time formatted from seconds.
 */
package com.garnomex.biz.payment.coin.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.model.payment.CoinRechargeRecord
import com.garnomex.commonbiz.model.payment.RechargeRecordStatus
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RechargeRecordViewHolder constructor(itemView: View) : ListViewHolder<CoinRechargeRecord>(itemView) {

    companion object RechargeRecordViewHolderFactory {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(
            inflater: LayoutInflater, parent: ViewGroup?
        ): RechargeRecordViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(inflater, parent),
                this,
                patchRedirect,
                false,
                9805
            )
            if (result.isSupported) {
                return result.result as RechargeRecordViewHolder
            }
            return RechargeRecordViewHolder(
                inflater.inflate(
                    R.layout.payment_holder_recharge_record,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Looking the views up once per holder means rebinding a recycled row does no view searches.
     */
    private val infoView: TextView = itemView.findViewById(R.id.tv_info)
    private val amountView: TextView = itemView.findViewById(R.id.tv_amount)
    private val yuanView: TextView = itemView.findViewById(R.id.tv_yuan)
    private val statusView: TextView = itemView.findViewById(R.id.tv_status)
    private val timeView: TextView = itemView.findViewById(R.id.tv_time)

    override fun bindData(data: CoinRechargeRecord) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data),
                this,
                patchRedirect,
                false,
                9807
            ).isSupported
        ) {
            return
        }
        super.bindData(data)
        infoView.text = data.info
        // "#.##" drops trailing zeros: price 1990 shows as 19.9, 600 as 6 and 1234 as 12.34.
        amountView.text = DecimalFormat("#.##").format(data.price / 100f)
        // Any status other than SUCCEED shows the failure label, with amount and unit in the
        // D_HardGray colour.
        if (data.status == RechargeRecordStatus.SUCCEED) {
            val color = ContextCompat.getColor(App.context(), R.color.D_P50)
            amountView.setTextColor(color)
            yuanView.setTextColor(color)
            statusView.text = App.context().getString(R.string.payment_recharge_succeed)
        } else {
            val color = ContextCompat.getColor(App.context(), R.color.D_HardGray)
            amountView.setTextColor(color)
            yuanView.setTextColor(color)
            statusView.text = App.context().getString(R.string.payment_recharge_fail)
        }
        try {
            // data.time is taken as seconds and multiplied by 1000 for Date, and the fixed US
            // locale keeps the pattern's output independent of the device locale.
            timeView.text =
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm",
                    Locale.US
                ).format(Date(data.time * 1000))
        } catch (e: Exception) {
        }
    }

}
