/*
 * Builds and binds the row that opens the recommended-user page when tapped. The delegate calls
 * create to inflate the row. bindData passes the String item on to bindUserData, and a later click
 * runs openUserPage with the holder, the item and the clicked view. Each step is skipped in favour
 * of the PatchProxy result when that result reports isSupported.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MoreUserViewHolder(itemView: View) : ListViewHolder<String>(itemView) {

    override fun bindData(data: String?) {
        val user = data as String?
        bindUserData(user)
    }

    fun bindUserData(user: String?) {
        if (!PatchProxy.proxy(arrayOf(user),this,changeQuickRedirect,false,22639).isSupported){
            super.bindData(user)
            // A null item returns before a listener is set, so any listener from an earlier bind
            // of this recycled view stays attached.
            if (user == null) {
                return
            }
            itemView.setOnClickListener { v -> openUserPage(this@MoreUserViewHolder, user, v) }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun openUserPage(holder: MoreUserViewHolder, user: String, v: View) {
            if (!PatchProxy.proxy(arrayOf(holder, user, v), null, changeQuickRedirect, true, 22640).isSupported) {
                val userService = CMC.getService(IUserService::class.java)
                userService.goRecommendUserPage(holder.context, "up",user)
            }
        }

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): MoreUserViewHolder {
            val result = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 22637)
            return if (result.isSupported) {
                result.result as MoreUserViewHolder
            } else {
                // attachToRoot is false so the row comes back unattached and the list adds it
                // itself.
                val itemView = inflater.inflate(R.layout.recommend_user_more_item, parent, false)
                MoreUserViewHolder(itemView)
            }
        }
    }
}
