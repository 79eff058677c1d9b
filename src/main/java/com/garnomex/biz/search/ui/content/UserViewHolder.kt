/*
 * Holds one tile of the user row: an avatar and a line of text, both looked up once when the
 * holder is made. bind fills the tile from a user's avatar URL, rights and text, and bindResource
 * fills it from a local drawable for the check-all tile.
 */
package com.garnomex.biz.search.ui.content

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.CyxRight
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatarView = itemView.findViewById<AvatarView>(R.id.avatar)
    private val workText = itemView.findViewById<TextView>(R.id.tv_work)

    fun bind(avatarUrl: String, text: String, list: List<CyxRight>?) {
        if (PatchProxy.proxy(arrayOf(avatarUrl, text, list), this, changeQuickRedirect, false, 12132).isSupported) {
            return
        }
        avatarView.setAvatarUrl(avatarUrl)
        // The rights list decides which pendant, if any, is drawn on the avatar.
        AvatarRightsHelper.showPendant(avatarView,list)
        workText.text = text
    }

    fun bindResource(resId: Int, text: String) {
        if (PatchProxy.proxy(arrayOf(resId, text), this, changeQuickRedirect, false, 12133).isSupported) {
            return
        }
        // A drawable resource replaces the URL-loaded avatar; the pendant set by an earlier bind
        // is not touched here.
        avatarView.setAvatarResource(resId)
        workText.text = text
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
