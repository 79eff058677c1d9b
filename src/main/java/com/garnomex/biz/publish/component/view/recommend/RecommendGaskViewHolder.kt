/*
 * Binds a Team to a list row: the constructor looks up the title and intro TextViews once, and
 * bindTeam fills them each time the holder is reused. handleTrackEvent is empty, so this row sends
 * no tracking.
 */
package com.garnomex.biz.publish.component.view.recommend

import android.view.View
import android.widget.TextView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecommendGaskViewHolder(itemView: View) : TrackViewHolder(itemView) {

    companion object {
        var redirect: ChangeQuickRedirect? = null
    }

    private val titleView: TextView = itemView.findViewById(R.id.tv_recommend_gask_title)
    private val introView: TextView = itemView.findViewById(R.id.tv_recommend_gask_intro)

    fun bindTeam(team: Team) {
        if (PatchProxy.proxy(arrayOf<Any>(team), this, redirect, false, 10944).isSupported) {
            return
        }
        titleView.text = team.name
        // The format string gets memberNum and then postNum, so the resource's placeholders must
        // follow that order.
        introView.text = itemView.context.getString(R.string.publish_recommend_gask_intro, team.memberNum, team.postNum)
    }

    override fun handleTrackEvent(event: Event?) {
    }
}
