/*
 * Binds an avatar, its pendant and a display name into a list row, and makes a tap on either the
 * avatar or the name show the same toast instead of opening anything. The click handlers live in
 * the companion, receive the holder and read its context only when the tap happens.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.design.toast.MyToast

class AuthorAvatarHolder(myItemView: View) : RecyclerView.ViewHolder(myItemView) {

    private val avatarView: AvatarView = itemView.findViewById(R.id.note_base_avatar)
    private val nameView: TextView = itemView.findViewById(R.id.note_base_avatar_name)

    /**
     * Each call replaces the earlier listeners, so a recycled holder never keeps handlers from a
     * previous item; the pendant is drawn from the rights list passed here.
     */
    fun bind(url: String, name: String, list: List<CyxRight>) {
        avatarView.setAvatarUrl(url)
        avatarView.setOnClickListener { onAvatarClick(this, it) }
        AvatarRightsHelper.showPendant(avatarView, list)

        nameView.text = name
        nameView.setOnClickListener { onNameClick(this, it) }
    }

    companion object {

        private fun onAvatarClick(holder: AuthorAvatarHolder, view: View) {
            MyToast.show(holder.itemView.context.getString(R.string.item_close_base_mode_first))
        }

        private fun onNameClick(holder: AuthorAvatarHolder, view: View) {
            MyToast.show(holder.itemView.context.getString(R.string.item_close_base_mode_first))
        }

    }
}
