/*
 * A RecyclerView adapter that shows one privacy-hint row at position 0 and then one card per
 * CircleStatus in circleList. getItemViewType marks position 0 as the hint type.
 * onCreateViewHolder uses that type to pick a layout, and onBindViewHolder subtracts headerCount
 * to turn an adapter position into a list index. Cards with adminStatus 1 are shown as applying
 * and open the admin review screen when tapped. Other cards open the circle tag page through the
 * ICircleService obtained from CMC. Setting showHint refreshes only the hint row.
 */
package com.garnomex.biz.circle.usercircle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.review.CircleAdminReviewActivity
import com.garnomex.biz.circle.usercircle.viewholder.CircleInfoViewHolder
import com.garnomex.biz.circle.usercircle.viewholder.PrivacyHintViewHolder
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.lib.cmc.CMC

class AdminCircleAdapter(
    private val context: Context,
    private val circleList: List<CircleStatus>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These two view types separate the hint row from circle rows, and both onCreateViewHolder and
     * onBindViewHolder compare against them.
     */
    private val hintViewType = 1994
    private val itemViewType = 1995
    /**
     * This is the number of rows before the first circle. getItemViewType treats only position 0
     * as a header, which matches a value of 1.
     */
    val headerCount = 1

    var showHint = false
        set(value) {
            field = value

            // Only row 0 is rebound, so the new visibility appears without redrawing any circle
            // card.
            notifyItemChanged(0)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == hintViewType) {
            val hintView = inflater.inflate(R.layout.circle_privacy_hint_item, parent, false)
            return PrivacyHintViewHolder(hintView)
        }

        return CircleInfoViewHolder(inflater.inflate(R.layout.my_circle_item, parent, false))
    }

    override fun getItemCount(): Int {
        // Three circles give 4 rows. An empty list still gives 1 row, the hint.
        return circleList.size + headerCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == hintViewType) {
            (holder as PrivacyHintViewHolder).hintView.visibility = if (showHint) View.VISIBLE else View.GONE
            return
        }

        val dataSize = circleList.size

        // This range check guards the list access. For example, with 3 circles, position 3 maps to
        // index 2, and position 0 never reaches this point.
        if (position - headerCount in 0 until dataSize) {
            val infoViewHolder = holder as CircleInfoViewHolder
            // Only the final row gets the end-line inset. With 3 circles that is position 3,
            // because itemCount is 4.
            infoViewHolder.infoCard.setEndLineInset(position == itemCount - 1)
            val circleStatus = circleList[position - headerCount]
            infoViewHolder.infoCard.setApplying(circleStatus.adminStatus == 1)
            infoViewHolder.infoCard.setName(circleStatus.name)
            infoViewHolder.infoCard.setCover(circleStatus.cover)
            infoViewHolder.infoCard.hideArrow()
            // A listener is set in both branches because holders are recycled. Without that, a
            // reused card could keep the previous circle's click target.
            if (circleStatus.adminStatus == 1) {
                infoViewHolder.infoCard.setOnClickListener {
                    openCircleAdminReview(this, circleStatus, it)
                }
            } else {
                infoViewHolder.infoCard.setOnClickListener {
                    openCircleTag(this, circleStatus, it)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) hintViewType else itemViewType
    }

    companion object {
        /**
         * Starts the review activity with the adapter's context and the circle id.
         */
        private fun openCircleAdminReview(
            adapter: AdminCircleAdapter,
            it: CircleStatus,
            view: View
        ) {
            CircleAdminReviewActivity.start(adapter.context, it.id)
        }

        /**
         * Looks up ICircleService through CMC and opens the tag page with the circle's id and
         * name.
         */
        private fun openCircleTag(
            adapter: AdminCircleAdapter,
            it: CircleStatus,
            view: View
        ) {
            CMC.getService(ICircleService::class.java)
                .goCircleTag(adapter.context, it.id, it.name)
        }
    }
}
