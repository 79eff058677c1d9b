/*
 * Fills one collection-info row from a CollectInfo: the cover image, the title, a relative time,
 * and an article-and-view count line built by CollectionCountFormatter.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionCountFormatter
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.DateUtil

class CollectionInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val container: RelativeLayout = itemView.findViewById(R.id.rl_collect)

    private val cover: BcyImageView = itemView.findViewById(R.id.iv_collect)

    private val nameView: TextView = itemView.findViewById(R.id.name_collect)

    private val timeView: TextView = itemView.findViewById(R.id.time_collect)

    private val detailView: TextView = itemView.findViewById(R.id.detail_collect)

    fun bind(item: CollectInfo) {
        XImageLoader.getInstance().displayImage(item.cover, cover)
        nameView.text = item.title

        val time = formatTime(item.time)
        // For a closed collection, the closed label follows the time after one space. trimMargin
        // drops the raw string's blank edge lines and the indent up to '|', so "2d ago" becomes
        // "2d ago" plus the label.
        timeView.text = if (item.closed) """
                |$time ${itemView.context.getString(R.string.collection_list_item_closed)}
            """.trimMargin() else time

        detailView.text = CollectionCountFormatter.formatArticlesAndViews(itemView.context, item.articleNum, item.pv)
    }

    /**
     * Shows the bundled default drawable in the cover view instead of a loaded image.
     */
    fun bindDefaultAvatar() {
        XImageLoader.getInstance().displayImage(R.drawable.collection_detail_default_avatar, cover)
    }

    /**
     * Any exception from DateUtil gives an empty string, so a closed row then shows only a leading
     * space and the label.
     */
    private fun formatTime(t: Long): String {
        return try {
            DateUtil.formatRelativeTime(t.toString(), false, true)
        } catch (e: Exception) {
            ""
        }

    }
}
