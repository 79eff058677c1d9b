package com.garnomex.commonbiz.widget.infocard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.design.button.BcyButtonNew

/**
 * A user row in lists of members, fans and follows: avatar (with its pendant), name, an optional title
 * (e.g. "admin"), the user's tags, a follow button and a bottom divider that the last row leaves out.
 */
class UserInfoCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var btnSelectedText: CharSequence? = null
    var btnUnselectedText: CharSequence? = null

    private val avatarView = AvatarView(context)
    private val nameTv = TextView(context)
    private val titleTv = TextView(context)
    private val tagTv = TextView(context)
    private val actionBtn = BcyButtonNew(context)
    private val endLine = View(context)
    private var showAction = true

    init {
        orientation = VERTICAL
        val density = resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
        }
        val avatarSize = (40 * density).toInt()
        row.addView(avatarView, LayoutParams(avatarSize, avatarSize))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        val nameLine = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        nameLine.addView(nameTv)
        nameLine.addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = (6 * density).toInt()
        })
        texts.addView(nameLine)
        texts.addView(tagTv)
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = (12 * density).toInt() })
        row.addView(actionBtn, LayoutParams((64 * density).toInt(), (28 * density).toInt()))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        endLine.setBackgroundColor(0x1F000000)
        addView(endLine, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        titleTv.visibility = GONE
        tagTv.visibility = GONE
        actionBtn.visibility = GONE
    }

    fun setUserName(userName: CharSequence?) {
        nameTv.text = userName
    }

    /** Null or empty hides the title. */
    fun setUserTitle(title: CharSequence?) {
        titleTv.text = title
        titleTv.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
    }

    /** The avatar picture, its pendant from the user's rights; a verified user shows the avatar's tag. */
    fun setAvatar(url: String?, isValueUser: Boolean, rights: List<CyxRight>?) {
        avatarView.setAvatarUrl(url)
        avatarView.setTagVisible(isValueUser)
        AvatarRightsHelper.showPendant(avatarView, rights)
    }

    fun setUserIcon(url: String?, isValueUser: Boolean, rights: List<CyxRight>?) {
        setAvatar(url, isValueUser, rights)
    }

    /** The tag names, space separated; none hides the line. */
    fun setUserTag(tags: List<String>?) {
        tagTv.text = tags?.joinToString(" ")
        tagTv.visibility = if (tags.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setLastItem(last: Boolean) {
        endLine.visibility = if (last) GONE else VISIBLE
    }

    /** Whether the row offers its button at all (setBtnSelected decides its state). */
    fun showAction(show: Boolean) {
        showAction = show
        if (!show) actionBtn.visibility = GONE
    }

    /** Null hides the button; true shows it selected (btnSelectedText), false unselected (btnUnselectedText). */
    fun setBtnSelected(selected: Boolean?) {
        actionBtn.selectedText = btnSelectedText.toString()
        actionBtn.defaultText = btnUnselectedText.toString()
        if (selected == null || !showAction) {
            actionBtn.visibility = GONE
        } else {
            actionBtn.visibility = VISIBLE
            actionBtn.isSelected = selected
            actionBtn.state = if (selected) 122 else 120
        }
    }

    /** An unselected button asks to follow, a selected one to unfollow. */
    fun setBtnClickListener(listener: OnBtnClickListener) {
        actionBtn.setOnClickListener { v ->
            if (!v.isSelected) listener.onFollowBtnClick() else listener.onUnfollowBtnClick()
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
