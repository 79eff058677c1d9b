/*
 * Shows four interaction entries (likes, fans, at-me, comments) as rows, each with a count badge,
 * and turns each row click into a tracking event plus a deep link. The lists containers,
 * countViews, labels and LIST_URLS are parallel and indexed 0 to 3 in that order, so one index
 * names one entry across all of them. setCounts, reached through bindData, updates the badges and
 * records the shown numbers in redSpotCounts. The click handlers set in init read those numbers
 * back, so each event reflects the last bound counts.
 */
package com.garnomex.biz.message.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.message.R
import com.garnomex.biz.message.track.MessageKeys
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder

class InteractionViewHolder(itemView: View) : ListViewHolder<List<Int>>(itemView) {

    /**
     * Order here must match countViews, labels and LIST_URLS, because click handling looks all of
     * them up by the same index.
     */
    private val containers: List<View> = listOf(
        itemView.findViewById(R.id.interaction_like_container),
        itemView.findViewById(R.id.interaction_fans_container),
        itemView.findViewById(R.id.interaction_at_me_container),
        itemView.findViewById(R.id.interaction_comment_container)
    )

    private val countViews: List<TextView> = listOf(
        itemView.findViewById(R.id.tv_new_like_count),
        itemView.findViewById(R.id.tv_new_fans_count),
        itemView.findViewById(R.id.tv_new_at_me_count),
        itemView.findViewById(R.id.tv_new_comment_count)
    )

    private val labels: List<String> = listOf(
        itemView.context.getString(R.string.good),
        itemView.context.getString(R.string.person_fans),
        itemView.context.getString(R.string.message_at_me),
        itemView.context.getString(R.string.comment)
    )

    /**
     * Last count bound per entry, 0 while its badge is hidden; a click reads it to report whether
     * a badge was showing.
     */
    private val redSpotCounts = mutableListOf(0, 0, 0, 0)

    override fun bindData(data: List<Int>?) {
        @Suppress("UNCHECKED_CAST")
        setCounts(data as List<Int>)
    }

    init {
        hideAllCounts()
        containers.forEachIndexed { index, container ->
            container.setOnClickListener {
                logItemClick(index)
                DeepLinkDispatcher2.openDeepLink(it.context, Uri.parse(LIST_URLS[index]), true)
            }
        }
    }

    private fun logItemClick(index: Int) {
        val event = Event.create(MessageKeys.CLICK_INFORM)
            .addParams(MessageKeys.INFORM_TYPE, labels[index])
            .addParams("current_page", "message")
            .addParams("source_page", "message")
        // The badge number is only sent when a badge was visible; otherwise the event carries
        // IS_REDSPOT 0 alone.
        if (redSpotCounts[index] > 0) {
            event.addParams(MessageKeys.IS_REDSPOT, 1)
            event.addParams(MessageKeys.REDSPOT_NUMBER, redSpotCounts[index])
        } else {
            event.addParams(MessageKeys.IS_REDSPOT, 0)
        }
        EventLogger.log(event)
    }

    fun setCounts(counts: List<Int>) {
        // Stops at whichever is shorter, the four entries or the given list. An empty list changes
        // nothing, and a list of two updates only the like and fans rows, leaving the other two as
        // they were.
        for (i in 0..minOf(ENTRY_COUNT - 1, counts.size - 1)) {
            // Zero or a negative count hides the badge and resets the stored count, so a later
            // click logs no red spot.
            if (counts[i] > 0) {
                countViews[i].visibility = View.VISIBLE
                countViews[i].text = formatCount(counts[i])
                redSpotCounts[i] = counts[i]
            } else {
                countViews[i].visibility = View.GONE
                redSpotCounts[i] = 0
            }
        }
    }

    private fun formatCount(count: Int): String {
        // Caps the badge text, so 150 shows as 99+ while 99 shows as 99.
        return if (count > 99) {
            "99+"
        } else {
            return count.toString()
        }
    }

    private fun hideAllCounts() {
        countViews.forEach { it.visibility = View.GONE }
    }

    companion object {
        private const val ENTRY_COUNT = 4

        private val LIST_URLS = listOf(
            "https://app.example/mobile/list?path=list&list_type=likes",
            "https://app.example/mobile/list?path=list&list_type=fans",
            "https://app.example/mobile/list?path=list&list_type=about_me",
            "https://app.example/mobile/list?path=list&list_type=comments"
        )

        fun create(inflater: LayoutInflater, parent: ViewGroup): InteractionViewHolder {
            val view = inflater.inflate(R.layout.message_interaction_container_layout, parent, false)
            return InteractionViewHolder(view)
        }
    }

}
