/*
 * Renders one coupon record row. The three text views are looked up once when the holder is built.
 * bindData fills in the source, the amount and a formatted expiry time, and create inflates the
 * row layout.
 */
package com.garnomex.biz.payment.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.model.payment.CouponRecord
import com.garnomex.lib.list.ListViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Description 券记录Holder
 */
class CouponRecordHolder(itemView: View) : ListViewHolder<CouponRecord>(itemView) {

    private val expireView: TextView = itemView.findViewById(R.id.tv_expire)
    private val amountView: TextView = itemView.findViewById(R.id.tv_amount)
    private val sourceView: TextView = itemView.findViewById(R.id.tv_source)

    override fun bindData(data: CouponRecord) {
        super.bindData(data)
        sourceView.text = data.source
        amountView.text = data.amount.toString()
        try {
            // The suffix 失效 is not made of Latin letters, so SimpleDateFormat prints it as literal
            // text; Locale.US keeps the digits ASCII.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm 失效", Locale.US)
            // expire is in seconds, so it becomes milliseconds; expire 86400 gives 86,400,000 ms,
            // shown as 1970-01-02 00:00 失效 in a UTC time zone.
            expireView.text = sdf.format(Date(data.expire * 1000))
        } catch (e: Exception) {
            // leave the expire text as it is
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): CouponRecordHolder {
            // attachToRoot is false; the list adds the row view itself.
            val itemView = inflater.inflate(R.layout.payment_holder_coupon_record, parent, false)
            return CouponRecordHolder(itemView)
        }
    }
}
