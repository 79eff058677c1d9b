/*
 * Header holder for the quick publish screen: on creation it loads the signed-in user's avatar and
 * fills in the intro editor from PublishQuickConfig. With no template, the editor gets the
 * configured or default hint, and the avatar is shown only when templateShowAvatar is set. With a
 * template, the text is filled in, the hint is cleared and the avatar is hidden.
 */
package com.garnomex.biz.publish.component.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.edit.ExpandFrameLayout
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.plugin.publish.api.PublishQuickConfig

class QuickHeaderView(itemView: View, private val config: PublishQuickConfig?) : PublishItemViewHolder(itemView) {
    private var introLayout // 描述布局
            : ExpandFrameLayout
    private var avatarView // 头像
            : ImageView

    init {
        introLayout = itemView.findViewById(R.id.publish_quick_intro)
        avatarView = itemView.findViewById(R.id.publish_quick_avatar)
        XImageLoader.getInstance()
                .displayImage(SessionManager.getInstance().userSession.avatar, avatarView)
        // A null config or a null or empty template takes this hint branch.
        if (TextUtils.isEmpty(config?.getTemplate())) {
            introLayout.getEditTextAdapter()?.getEditText()?.setHint((config?.getHint()
                    ?: App.context().getString(R.string.publish_quick_default_hint)))
            if (config != null && config.templateShowAvatar) {
                avatarView.setVisibility(View.VISIBLE)
            } else {
                avatarView.setVisibility(View.GONE)
            }
        } else {
            avatarView.setVisibility(View.GONE)
            introLayout.getEditTextAdapter()?.getEditText()?.setText((config?.getTemplate()))
            // Clearing the hint keeps it from showing if the user deletes all the template text.
            if (introLayout.getEditTextAdapter()?.getEditText() != null) introLayout.getEditTextAdapter()?.getEditText()?.setHint("")
        }
    }

    fun setIntroLayout(introLayout: ExpandFrameLayout) {
        this.introLayout = introLayout
    }

    fun getIntroLayout(): ExpandFrameLayout {
        return introLayout
    }

    fun setAvatarView(avatarView: ImageView) {
        this.avatarView = avatarView
    }

    fun getAvatarView(): ImageView {
        return avatarView
    }

    /**
     * Returns the current field, so setIntroLayout changes which editor the publish view reads.
     */
    override fun getExpandLayout(): ExpandFrameLayout? {
        return introLayout
    }
}
