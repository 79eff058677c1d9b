/*
 * Caches the views of a blocked-content row: block info, an unblock action, the author name, and a
 * content container with a cover image, text and a video icon. Each view is looked up once in the
 * constructor, and the Kotlin types are non-null, so the row layout must contain every listed id
 * or construction throws.
 */
package com.garnomex.biz.circle.block.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.widget.image.BcyImageView

class BlockedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val blockInfo: TextView = itemView.findViewById(R.id.block_info)
    val unblock: TextView = itemView.findViewById(R.id.unblock)
    val authorName: TextView = itemView.findViewById(R.id.author_name)
    val contentCover: BcyImageView = itemView.findViewById(R.id.content_cover)
    val contentText: TextView = itemView.findViewById(R.id.content_text)
    val videoIcon: ImageView = itemView.findViewById(R.id.video_icon)
    val contentContainer: ConstraintLayout = itemView.findViewById(R.id.content_container)
}
