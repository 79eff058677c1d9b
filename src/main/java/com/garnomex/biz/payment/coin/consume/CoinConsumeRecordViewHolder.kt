/*
 * Renders one coin consume record as a list row. create inflates the row layout without attaching
 * it to the parent, and the constructor looks up the three text views once. bindData hands the
 * record to bindRecord, which fills in the info, amount and time.
 */
package com.garnomex.biz.payment.coin.consume

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.model.payment.CoinConsumeRecord
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CoinConsumeRecordViewHolder(itemView: View): ListViewHolder<CoinConsumeRecord>(itemView) {
    companion object {

        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): CoinConsumeRecordViewHolder {
            val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 9725)
            if (result.isSupported) {
                return result.result as CoinConsumeRecordViewHolder
            }
            return CoinConsumeRecordViewHolder(inflater.inflate(R.layout.payment_holder_consume_record, parent, false))
        }
    }

    private val infoView: TextView = itemView.findViewById(R.id.tv_info)
    private val amountView: TextView = itemView.findViewById(R.id.tv_amount)
    private val timeView: TextView = itemView.findViewById(R.id.tv_time)

    /**
     * The cast to a non-null type throws if the record is null, so bindRecord never sees null.
     */
    override fun bindData(data: CoinConsumeRecord?) {
        bindRecord(data as CoinConsumeRecord)
    }

    fun bindRecord(record: CoinConsumeRecord) {
        if (PatchProxy.proxy(arrayOf(record), this, changeQuickRedirect, false, 9727).isSupported) return
        super.bindData(record)
        // The info text is set only when a title exists; otherwise the view keeps whatever text it
        // already held.
        if (record.purchaseItem?.title != null) {
            infoView.text = record.purchaseItem!!.title
        }
        // A minus sign is put before the amount, so an amount of 30 shows as "-30".
        amountView.text = "-" + record.amount
        // The date is formatted in the device's default time zone with US-locale digits, as
        // yyyy-MM-dd HH:mm.
        try {
            // record time is in seconds
            timeView.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(record.time * 1000))
        } catch (ignored: Exception) {
            // a formatting failure leaves the time text unchanged
        }
    }
}
