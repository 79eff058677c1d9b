/*
 * Builds the message bottom-tab button and keeps its look in line with the active theme and the
 * selection. Two theme configs are registered at construction, and theme 0 becomes current.
 * createView inflates the layout, keeps the icon and label views, sets the label text and
 * animation, then applies the tab style. applyDefaultIconSize re-applies the current theme's
 * drawables, colour and animation after the base class. getFragment asks the message service for a
 * fresh fragment on each call. The three view fields exist only after createView has run.
 */
package com.garnomex.biz.stage.main.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.stage.R
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.biz.stage.main.tab.base.BaseTabItem
import com.garnomex.biz.stage.main.tab.base.TabThemeConfig
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC

/**
 * The bottom message tab (in the new-user tab structure): the message list from the message service.
 */
class MessageTab : BaseTabItem() {

    /**
     * Assigned in createView only; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var tabView: View
    private lateinit var iconView: LottieIconView
    private lateinit var textView: TextView

    init {
        // theme 0: default style, theme 1: dark style
        putThemeConfig(
            0,
            TabThemeConfig(
                R.drawable.stage_message_tab_icon_selected,
                R.drawable.stage_message_tab_icon_unselected,
                R.color.D_HardGray,
                R.color.D_DarkGray,
                R.raw.recommend_tab_anim
            )
        )
        putThemeConfig(
            1,
            TabThemeConfig(
                R.drawable.stage_message_tab_icon_selected,
                R.drawable.stage_message_tab_icon_unselected,
                R.color.D_P50,
                R.color.tab_dark_unselected_text_color,
                R.raw.recommend_tab_anim
            )
        )
        // Gives applyDefaultIconSize a theme from the start, so its null check does not end it
        // early.
        currentTheme = getThemeConfig(0)
    }

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        tabView = layoutInflater.inflate(R.layout.stage_bottom_message_tab_layout2, viewGroup, false)
        iconView = tabView.findViewById(R.id.iv_main_bottom_message)
        textView = tabView.findViewById(R.id.tv_main_bottom_message)
        textView.text = App.context().getString(R.string.tab_name_message)
        iconView.lottieView.setAnimation(R.raw.recommend_tab_anim)
        // Runs after the views are found, so the getters it may use return assigned views.
        bindTabStyle()
        return tabView
    }

    override fun applyDefaultIconSize() {
        super.applyDefaultIconSize()
        // If no theme is current, nothing past the base call changes.
        val theme = currentTheme ?: return
        iconView.lottieView.setAnimation(theme.lottieRes)
        iconView.updateSelectedDrawable(theme.selectedResId)
        iconView.updateUnselectedDrawable(theme.unselectedResId)
        // Text colour tracks the label's selected flag, independent of the icon's flag read below.
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                if (textView.isSelected) theme.textSelectedColorRes else theme.textUnselectedColorRes
            )
        )
        textView.text = App.context().getString(R.string.tab_name_message)
        // Chosen after the drawables are updated, so the shown image already belongs to the new
        // theme.
        iconView.imageView.setImageDrawable(if (iconView.isSelected) iconView.selectedDrawable else iconView.unselectedDrawable)
    }

    /**
     * A new fragment on every call, as the other tabs do; MainActivity keeps the one it adds by tab name.
     */
    override fun getFragment(): BaseFragment {
        // The cast throws ClassCastException if the service returns a fragment that is not a
        // BaseFragment.
        return CMC.getService(IMessageService::class.java).getMessageFragment() as BaseFragment
    }

    override fun getIconView(): LottieIconView {
        return iconView
    }

    override fun getTextView(): TextView {
        return textView
    }

    override fun getTabName(): String {
        return "message"
    }

    override fun getTabType(): Int {
        // Type code for the message tab, distinct from HomeTab's 10000.
        return 10005
    }

    override fun onTabSelected(selected: Boolean, index: Int) {
        super.onTabSelected(selected, index)
        // After the base update, the icon switches state, animated or not according to useLottie.
        iconView.applySelected(selected, useLottie)
    }
}
