/*
 * A RecyclerView adapter with the same layout as the admin list: a privacy-hint row at position 0,
 * then one card per CircleStatus. getItemViewType picks the row type, and onBindViewHolder maps a
 * position to a list index by subtracting headerCount. Every card here is shown as not applying,
 * and tapping one opens the circle work page through the ICircleService obtained from CMC. Setting
 * showHint rebinds only row 0.
 */
package com.garnomex.biz.circle.usercircle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.usercircle.viewholder.CircleInfoViewHolder
import com.garnomex.biz.circle.usercircle.viewholder.PrivacyHintViewHolder
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.lib.cmc.CMC

class MemberCircleAdapter(
    private val context: Context,
    private val circleList: List<CircleStatus>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val hintViewType = 1994
    private val itemViewType = 1995
    /**
     * getItemViewType hard-codes position 0 as the header, which agrees with this count of 1.
     */
    val headerCount = 1

    var showHint = false
        set(value) {
            field = value

            // Rebinding just position 0 is enough to update the hint visibility.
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
        // An empty list still yields one row, the hint.
        return circleList.size + headerCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == hintViewType) {
            (holder as PrivacyHintViewHolder).hintView.visibility = if (showHint) View.VISIBLE else View.GONE
            return
        }

        val dataSize = circleList.size

        // Positions outside 1..size are skipped. With 2 circles, only positions 1 and 2 bind, to
        // indices 0 and 1.
        if (position - headerCount in 0 until dataSize) {
            val infoViewHolder = holder as CircleInfoViewHolder
            infoViewHolder.infoCard.setEndLineInset(position == itemCount - 1)
            // Member rows are never marked as applying, whatever the circle's adminStatus.
            infoViewHolder.infoCard.setApplying(false)
            val circleStatus = circleList[position - headerCount]
            infoViewHolder.infoCard.setName(circleStatus.name)
            infoViewHolder.infoCard.setCover(circleStatus.cover)
            // A listener is set on every bind so that a recycled card always opens the circle it
            // now shows.
            infoViewHolder.infoCard.setOnClickListener {
                openCircleWork(this, circleStatus, it)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) hintViewType else itemViewType
    }

    companion object {
        private fun openCircleWork(
            adapter: MemberCircleAdapter,
            it: CircleStatus,
            view: View
        ) {
            // Opens the work page with the circle's id and name.
            CMC.getService(ICircleService::class.java)
                .goCircleWork(adapter.context, it.id, it.name)
        }
    }
}
