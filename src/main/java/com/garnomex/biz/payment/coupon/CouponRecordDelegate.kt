/*
 * Supplies coupon record rows to the list by accepting each CouponRecord and building its view
 * through CouponRecordHolder.create.
 */
package com.garnomex.biz.payment.coupon

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.payment.CouponRecord
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description 券记录Delegate
 */
class CouponRecordDelegate : SimpleDelegate<CouponRecord, CouponRecordHolder>() {

    /**
     * Returns true for any record and position, so no CouponRecord is filtered out of the list.
     */
    override fun accept(data: CouponRecord, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CouponRecordHolder {
        return CouponRecordHolder.create(inflater, parent)
    }
}
