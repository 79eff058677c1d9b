package com.garnomex.commonbiz.widget.infocard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.CyxRight

/**
 * User card of the follow and member lists: avatar with its pendant, name, optional title, tags joined on one
 * line, and a follow button whose two labels the caller sets.
 */
class UserInfoCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val avatarView: AvatarView
    private val nameTv: TextView
    private val titleTv: TextView
    private val tagTv: TextView
    private val actionBtn: TextView
    private val endLine: View

    /**
     * Applied to the button on each setBtnSelected call.
     */
    var btnSelectedText: CharSequence? = null
    var btnUnselectedText: CharSequence? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_user_info_card, this)
        avatarView = findViewById(R.id.user_avatar)
        nameTv = findViewById(R.id.user_name_tv)
        titleTv = findViewById(R.id.user_title_tv)
        tagTv = findViewById(R.id.user_tag_tv)
        actionBtn = findViewById(R.id.user_action_btn)
        endLine = findViewById(R.id.user_end_line)
    }

    fun setUserIcon(url: String?, valueUser: Boolean, rights: List<CyxRight>?) {
        avatarView.setAvatarUrl(url)
        AvatarRightsHelper.showPendant(avatarView, rights)
    }

    fun setAvatar(url: String?, valueUser: Boolean, rights: List<CyxRight>?) {
        setUserIcon(url, valueUser, rights)
    }

    fun setUserName(name: CharSequence?) {
        nameTv.text = name
    }

    /**
     * Null hides the title.
     */
    fun setUserTitle(title: CharSequence?) {
        titleTv.visibility = if (title == null) GONE else VISIBLE
        titleTv.text = title
    }

    /**
     * An empty list hides the tag line.
     */
    fun setUserTag(tags: List<String>?) {
        tagTv.visibility = if (tags.isNullOrEmpty()) GONE else VISIBLE
        tagTv.text = tags?.joinToString(" ")
    }

    fun showAction(show: Boolean) {
        actionBtn.visibility = if (show) VISIBLE else GONE
    }

    /**
     * Null hides the button; true or false shows it with the selected or unselected label.
     */
    fun setBtnSelected(selected: Boolean?) {
        if (selected == null) {
            actionBtn.visibility = GONE
            return
        }
        actionBtn.visibility = VISIBLE
        actionBtn.isSelected = selected
        actionBtn.text = if (selected) btnSelectedText else btnUnselectedText
    }

    /**
     * The last card of a list shows no divider.
     */
    fun setLastItem(last: Boolean) {
        endLine.visibility = if (last) GONE else VISIBLE
    }

    /**
     * An unselected button asks to follow, a selected one to unfollow.
     */
    fun setBtnClickListener(listener: OnBtnClickListener) {
        actionBtn.setOnClickListener { v ->
            if (v.isSelected) listener.onUnfollowBtnClick() else listener.onFollowBtnClick()
        }
    }

    interface OnBtnClickListener {
        fun onFollowBtnClick()
        fun onUnfollowBtnClick()
    }

    interface OnFollowActionListener {
        fun onFollowClick()
        fun onUnfollowClick()
    }
}
