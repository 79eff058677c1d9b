/*
 * Fills one circle rank row's info card from a CircleStatus and opens the circle through
 * ICircleService when the row is tapped. If top-list data exists, the card shows its rank and,
 * when a score is present, a formatted score. With no score, or no top-list data at all, it shows
 * follower count, nickname and post count instead.
 */
package com.garnomex.biz.circle.rank.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class CircleRankViewHolder(itemView: View) : ListViewHolder<CircleStatus>(itemView) {
    private val infoCard: CircleInfoCard = itemView.findViewById(R.id.circle_rank_info_card)

    fun bindStatus(context: Context, data: CircleStatus) {
        super.bindData(data)
        // card bind
        infoCard.setName(data.name)
        infoCard.setCover(data.cover)
        if (data.topList != null) {
            // Empty and missing ranks both pass null to the card.
            if (TextUtils.isEmpty(data.topList.rank)) {
                infoCard.setRank(null)
            } else {
                infoCard.setRank(data.topList.rank)
            }

            if (TextUtils.isEmpty(data.topList.score)) {
                bindCountInfo(context, data)
            } else {
                var score: String
                // The score arrives as a string. A numeric one is shortened by
                // formatWithTenThousand, and a non-numeric one, where toLong throws, is shown
                // exactly as received.
                try {
                    score = NumberFormatter.formatWithTenThousand(data.topList.score.toLong())
                } catch (e: Exception) {
                    score = data.topList.score
                }

                infoCard.setInfo(context.getString(R.string.circle_rank_score, score))
            }
        } else {
            infoCard.setRank(null)
            bindCountInfo(context, data)
        }
        // The listener is replaced on each bind, so a recycled row opens the circle it currently
        // shows.
        itemView.setOnClickListener { view: View? -> goToCircle(context, data, view) }
    }

    /**
     * Used whenever no score is shown. A null or empty nickname falls back to
     * circle_default_nickname.
     */
    private fun bindCountInfo(context: Context, data: CircleStatus) {
        val followCount = NumberFormatter.formatWithTenThousand(data.getFollowCount())
        val postCount = NumberFormatter.formatWithTenThousand(data.getPostCount())
        infoCard.setInfo(context.getString(R.string.circle_rank_desc, followCount,
                if (TextUtils2.isNullOrEmpty(data.getNickName())) context.getString(R.string.circle_default_nickname) else data.getNickName(),
                postCount))
    }

    companion object {
        /**
         * Looks up ICircleService through CMC on every tap and opens the circle by its type, id
         * and name.
         */
        private fun goToCircle(context: Context, data: CircleStatus, view: View?) {
            val service = CMC.getService(ICircleService::class.java)
            service.goCircle(context, data.type, data.id, data.name)
        }
    }
}
