/*
 * Styles the publish screen for quick mode, reporting publish mode 2 and using a header holder
 * built from an optional PublishQuickConfig. bindView restyles the action bar into a 44dp white
 * bar with a padded close icon, and places the title to the right of the home icon. As the text
 * changes, the header avatar shows only while the text is empty, and only if the config enables
 * it. setPost prefills the editor from the post's optional content.
 */
package com.garnomex.biz.publish.component.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.plugin.publish.api.PublishQuickConfig

class PublishQuickHeaderComponent(private val activity2: Activity, private val quickConfig: PublishQuickConfig?, trackHandler: ITrackHandler) : PublishView(activity2, trackHandler) {

    /**
     * Kept from createHeaderHolder so onTextChanged can reach the avatar; until then it is null
     * and toggling does nothing.
     */
    private var header: QuickHeaderView? = null

    override val publishMode: Int
        get() = 2

    override fun createHeaderHolder(): PublishItemViewHolder {
        val header = View.inflate(activity2, R.layout.publish_quick_header, null)
       return QuickHeaderView(header, quickConfig).apply {
           this@PublishQuickHeaderComponent.header = this
       }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        actionBar.setBackgroundColor(ContextCompat.getColor(activity2, R.color.D_White))
        // 44dp is converted to pixels for the screen density; the safe calls skip this if the root
        // or its params are missing.
        actionBar?.root?.layoutParams?.height = UIUtils.dip2px(44, activity2)

        actionBar.homeIcon?.apply {
            layoutParams?.apply {
                height = UIUtils.dip2px(44,activity2)
                width = UIUtils.dip2px(44,activity2)
                (this as? ViewGroup.MarginLayoutParams)?.leftMargin = 0
            }
            visibility = View.VISIBLE
            setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_close_icon, R.color.D_HardGray))
            // 8dp of padding on every side shrinks the icon inside its 44dp square.
            with(UIUtils.dip2px(8, activity2)) {
                setPadding(this, this, this, this)
            }
        }
        actionBar.homeText.visibility = View.GONE
        actionBar.titleLayout.layoutParams?.apply {
            (this as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.RIGHT_OF, R.id.publish_base_action_bar_home)
        }
    }

    override fun onTextChanged(s: String?) {
        // Returns with no change when the config is absent or templateShowAvatar is false.
        if (quickConfig == null) {
            return
        }
        if (!quickConfig.templateShowAvatar) {
            return
        }
        header?.getAvatarView()?.visibility = if (TextUtils.isEmpty(s)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun setPost(postItem: PostItem?) {
        postItem ?: return
        // Only non-empty optional content is copied in; a null post, a null optional or empty
        // content leaves the editor as it is.
        if (!postItem.optional?.content.isNullOrEmpty()) {
            getExpandEditor().editTextAdapter.setText(postItem.optional?.content)
        }
    }
}
