/*
 * Card showing a user's avatar, name, optional intro and an optional selectable action button.
 * During construction it first reads the button's selected and unselected labels from XML, then
 * inflates its layout and caches the child views. setBtnSelected copies those labels into the
 * button on every call and picks its visibility, selection and state. setBtnClickListener sends
 * each tap to onSelect or onDeselect, depending on the button's selected flag at that moment.
 */
package com.garnomex.commonbiz.widget.infocard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.imageloader.XImageLoader
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserInfoNoRightCard : ImpressionConstraintLayout {
    private lateinit var avatarIv: BcyImageView
    private lateinit var nameTv: TextView
    private lateinit var actionBtn: BcyButtonNew
    private lateinit var introTv: TextView

    /**
     * Filled from XML in readAttributes, but public, so later assignments take effect at the next
     * setBtnSelected call.
     */
    var btnSelectedText: CharSequence? = null
    var btnUnselectedText: CharSequence? = null
    constructor(context: Context?) : super(context) {
        init(null)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(set: AttributeSet?) {
        // Every method in this class opens with this check; when the proxy reports isSupported,
        // the rest of the body is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(set), this, changeQuickRedirect, false, 22202)
                .isSupported
        ) {
            return
        }
        // Attributes are read before inflation; the labels reach the button only later, through
        // setBtnSelected.
        readAttributes(set)
        inflateViews()
    }

    private fun readAttributes(set: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(set), this, changeQuickRedirect, false, 22197).isSupported) {
            return
        }
        // With null attrs, getText returns null for both labels, and setBtnSelected turns null
        // into an empty label.
        val array = context.obtainStyledAttributes(set, R.styleable.UserInfoNoRightCard)
        btnSelectedText =
            array.getText(R.styleable.UserInfoNoRightCard_user_no_right_button_selected_text)
        btnUnselectedText =
            array.getText(R.styleable.UserInfoNoRightCard_user_no_right_button_unselected_text)
        array.recycle()
    }

    private fun inflateViews() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22198).isSupported) {
            return
        }
        val root = LayoutInflater.from(context).inflate(R.layout.layout_user_info_no_right_card, this)
        avatarIv = root.findViewById(R.id.user_avatar)
        nameTv = root.findViewById(R.id.user_name_tv)
        actionBtn = root.findViewById(R.id.user_action_btn)
        introTv = root.findViewById(R.id.user_intro_tv)
    }

    fun setUserName(userName: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(userName), this, changeQuickRedirect, false, 22204).isSupported) {
            return
        }
        nameTv.text = userName
        nameTv.requestLayout()
    }

    fun setUserIntro(intro: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(intro), this, changeQuickRedirect, false, 22200)
                .isSupported
        ) {
            return
        }
        // Only null hides the intro; empty text stays visible.
        if (intro == null) {
            introTv.visibility = GONE
        } else {
            introTv.visibility = VISIBLE
            introTv.text = intro
        }
    }

    fun setAvatar(url: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 22201).isSupported) {
            return
        }
        // Loaded with no resize options, unlike the game card's cover.
        XImageLoader.getInstance().displayImage(url, avatarIv)
    }

    fun setBtnSelected(selected: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(selected), this, changeQuickRedirect, false, 22199)
                .isSupported
        ) {
            return
        }
        // Reassigned on every call so later edits to the two label fields show up; a null label
        // becomes an empty string.
        actionBtn.selectedText = btnSelectedText?.toString() ?: ""
        actionBtn.defaultText = btnUnselectedText?.toString() ?: ""

        // Null hides the button; true sets it selected with state 122, and false sets it
        // unselected with state 120.
        if (selected == null) {
            actionBtn.visibility = GONE
        } else {
            actionBtn.visibility = VISIBLE
            actionBtn.isSelected = selected
            actionBtn.state = if(selected){
                122
            }else{
                120
            }
        }

    }

    fun setBtnClickListener(listener: OnActionClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 22196)
                .isSupported
        ) {
            return
        }
        // Branches on the view's selected flag at tap time: unselected calls onSelect and selected
        // calls onDeselect; this listener does not change the flag itself.
        actionBtn.setOnClickListener { v ->
            if (!v.isSelected) {
                listener.onSelect()
            } else {
                listener.onDeselect()
            }
        }
    }

    /**
     * Callback pair for the action button; which one runs is chosen per tap by the button's
     * selected flag.
     */
    interface OnActionClickListener {
        fun onSelect()
        fun onDeselect()
    }

    companion object {
        /**
         * Static and shared by all cards; it is passed to each proxy check and starts as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
