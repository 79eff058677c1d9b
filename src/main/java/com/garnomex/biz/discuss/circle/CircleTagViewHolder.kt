/*
 * Binds one CircleStatus into a tag cell that shows the circle's name, a formatted follower count
 * and its cover image. Tapping the cell opens that circle through the circle service. Instances
 * come from create. A recycled holder can be bound again because bind overwrites every view and
 * the click listener.
 */
package com.garnomex.biz.discuss.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.discuss.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.cmc.CMC

class CircleTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Looks up ICircleService through CMC and asks it to open the circle by id and name,
         * passing the holder's context and the fixed string "discuss".
         */
        private fun openCircle(holder: CircleTagViewHolder, circleStatus: CircleStatus, view: View) {
            CMC.getService(ICircleService::class.java).goCircleTag(holder.itemView.context, (circleStatus.id), circleStatus.name,
                    "discuss")
        }

        fun create(inflater: LayoutInflater, parent: ViewGroup): CircleTagViewHolder {
            val view = inflater.inflate(R.layout.discuss_index_tag_item, parent, false)
            return CircleTagViewHolder(view)
        }


    }

    private val titleView: TextView = itemView.findViewById(R.id.index_circle_title)
    private val coverView: BcyImageView = itemView.findViewById(R.id.index_circle_cover)
    private val memberView: TextView = itemView.findViewById(R.id.index_circle_member)


    fun bind(circleStatus: CircleStatus) {
        titleView.text = circleStatus.name
        // followCount is converted to Int before TextUtils2.formatCount formats it.
        memberView.text = TextUtils2.formatCount((circleStatus.followCount.toInt()))
        XImageLoader.getInstance().displayImage(circleStatus.cover, coverView)

        itemView.setOnClickListener({ view -> openCircle(this@CircleTagViewHolder, circleStatus, view) })

    }


}
