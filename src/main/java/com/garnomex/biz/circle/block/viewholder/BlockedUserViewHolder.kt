/*
 * Caches the views of a blocked-user row: avatar, name, block time, a remove button and a divider.
 * Each is looked up once at construction, so every id must exist in the row layout.
 */
package com.garnomex.biz.circle.block.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.avatar.AvatarView

class BlockedUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar: AvatarView = itemView.findViewById(R.id.user_avatar)
    val userName: TextView = itemView.findViewById(R.id.user_name)
    val blockTime: TextView = itemView.findViewById(R.id.block_time)
    val removeButton: TextView = itemView.findViewById(R.id.tv_remove_blocked_user)
    val divider: View = itemView.findViewById(R.id.divider)
}
