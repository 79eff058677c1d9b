/*
 * Binds one collection row: it loads the cover image, shows the title and builds a detail line
 * from the service-formatted stats followed by the relative time. A closed label is added after
 * the time when the item is flagged closed. showDefaultCover lets a caller replace the cover with
 * a fixed drawable after bind.
 */
package com.garnomex.biz.user.follow.following

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.cmc.CMC

class CollectionViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    val root: RelativeLayout = itemView.findViewById(R.id.rl_collect)
    private val cover: BcyImageView = itemView.findViewById(R.id.iv_collect)
    private val nameView: TextView = itemView.findViewById(R.id.name_collect)
    private val detailView: TextView = itemView.findViewById(R.id.detail_collect)

    fun bind(item: CollectInfo) {
        XImageLoader.getInstance()
                .displayImage(item.cover, cover)
        nameView.text = item.title
        // A time that fails to format becomes an empty string instead of an exception, so the row
        // still renders with only the stats.
        var detail = formatTime(item.time)
        if (item.closed) {
            // 已下架
            detail = "$detail ${itemView.context.getString(R.string.collection_list_item_closed)}".trimMargin()
        }
        // 统计信息 + 时间
        detail = "${formatStats(itemView.context, item.articleNum, item.pv)}$detail"
        detailView.text = detail
    }

    fun showDefaultCover() {
        XImageLoader.getInstance()
                .displayImage(R.drawable.user_detail_default_avatar, cover)
    }

    private fun formatTime(time: Long): String {
        return try {
            DateUtil.formatRelativeTime(time.toString(), false, true)
        } catch (ex: Exception) {

            ""
        }
    }

    /**
     * Passes -1 as the middle count to convertCollectionInfo. The result is nullable and bind
     * interpolates it directly, ahead of the time text.
     */
    private fun formatStats(context: Context, articleNum: Long, pv: Long): String? {
        return CMC.getService<ICollectionService>(ICollectionService::class.java).convertCollectionInfo(context, articleNum, -1, pv)
    }
}
