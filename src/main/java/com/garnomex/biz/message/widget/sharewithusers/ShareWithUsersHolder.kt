/*
 * Binds a share row: the avatar, the user name with the search keyword colored, and an action
 * button. The keyword comes from the list context's extras under SearchExtras.keywordKey. Clicking
 * the button emits an Action of ActionTypes.actionType through the holder.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.message.R
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class ShareWithUsersHolder(itemView: View) : ListViewHolder<Any?>(itemView) {
    private val avatarView = itemView.findViewById<AvatarView>(R.id.share_with_users_card_avatar)
    private val userNameView = itemView.findViewById<TextView>(R.id.share_with_users_user_name)
    private val actionButton = itemView.findViewById<BcyButtonNew>(R.id.share_with_users_card_btn)
    companion object {
        private fun onActionClick(holder: ShareWithUsersHolder, v: View) {
            holder.emit(Action.obtain(ActionTypes.actionType))
        }
    }

    override fun bindData(data: Any?) {
        // data must be a ShareItemWithUsersModel or null; any other type makes the cast throw.
        bindModel(data as ShareItemWithUsersModel?)
    }

    fun bindModel(model: ShareItemWithUsersModel?) {
        super.bindData(model)
        avatarView.setAvatarUrl(model?.avatarUrl)
        val keyword = listContext.extra.getString(SearchExtras.keywordKey)
        val userName = model?.userName
        if (!userName.isNullOrEmpty()) {
            // 高亮展示
            // 找出 userName 中的 keyword
            val keywordIndex = if (keyword.isNullOrEmpty()) -1 else userName.lowercase().indexOf(keyword.lowercase())
            if (keywordIndex == -1) {
                userNameView.text = userName
            } else {
                // 高亮展示 keyword
                val spannableString = SpannableStringBuilder(userName)
                val keywordSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.D_P50))
                spannableString.setSpan(
                    keywordSpan,
                    keywordIndex,
                    keywordIndex + (keyword?.length ?: 0),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                userNameView?.text = spannableString
            }
        } else {
            // A null or empty name clears the text, so a reused view shows no stale name.
            userNameView.text = ""
        }
        // Each bind replaces the listener, so only one click handler stays attached.
        actionButton?.setOnClickListener {
            onActionClick(this, it)
        }
    }
}
