/*
 * Provides the discovery entry of the bottom tab bar. The init block registers a default theme 0
 * and a dark theme 1, and starts on theme 0. createView inflates the layout and sets the label and
 * the Lottie animation. applyDefaultIconSize re-skins the views from currentTheme. The lateinit
 * views exist only after createView has run, so every other override that touches them needs it to
 * have run first.
 */
package com.garnomex.biz.stage.main.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.tab.base.BaseTabItem
import com.garnomex.biz.stage.main.tab.base.TabThemeConfig
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC

class DiscoveryTab : BaseTabItem() {


    private lateinit var tabView: View
    private lateinit var iconView: LottieIconView
    private lateinit var textView: TextView

    private lateinit var fragment: BaseFragment

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        tabView =
            layoutInflater.inflate(R.layout.stage_bottom_circle_tab_layout2, container, false)
        iconView = tabView.findViewById(R.id.iv_main_bottom_circle)
        textView = tabView.findViewById(R.id.tv_main_bottom_circle)
        textView.text = App.context().getString(R.string.tab_name_discover)
        iconView.lottieView.setAnimation(R.raw.search_tab_anim_new)
        // Lottie loads any images the animation refers to from this assets folder.
        iconView.lottieView.setImageAssetsFolder("images/")
        bindTabStyle()
        return tabView

    }

    override fun applyDefaultIconSize() {
        super.applyDefaultIconSize()
        // Every view is reset from whatever theme is current, so changing currentTheme and calling
        // this again re-skins the tab.
        iconView.lottieView.setAnimation(currentTheme!!.lottieRes)
        iconView.updateSelectedDrawable(currentTheme!!.selectedResId)

        iconView.updateUnselectedDrawable(currentTheme!!.unselectedResId)

        // The text color follows the text view's own selected flag. For example, with theme 1 a
        // selected tab gets D_P50 and an unselected one gets tab_dark_unselected_text_color.
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                if (textView.isSelected) currentTheme!!.textSelectedColorRes else currentTheme!!.textUnselectedColorRes
            )
        )
        textView.text = App.context().getString(R.string.tab_name_discover)
        // Sets the image again from the drawables just updated, so a theme change shows at once
        // whether the tab is selected or not.
        iconView.imageView.setImageDrawable(if (iconView.isSelected) iconView.selectedDrawable else iconView.unselectedDrawable)
    }

    init {
        // theme 0: default style, theme 1: dark style
        putThemeConfig(
            0,
            TabThemeConfig(
                R.drawable.stage_search_tab_icon_selected,
                R.drawable.stage_search_tab_icon_unselected,
                R.color.D_HardGray,
                R.color.D_DarkGray,
                R.raw.search_tab_anim_new
            )
        )
        putThemeConfig(
            1,
            TabThemeConfig(
                R.drawable.stage_search_tab_icon_selected,
                R.drawable.stage_search_tab_dark_icon_unselected,
                R.color.D_P50,
                R.color.tab_dark_unselected_text_color,
                R.raw.search_tab_anim_new
            )
        )
        // Init runs during construction, before createView, so currentTheme already holds theme 0
        // when createView runs.
        currentTheme = getThemeConfig(0)
    }

    override fun getFragment(): BaseFragment {
        // Each call asks the service again and overwrites the field. If the returned object is not
        // a BaseFragment, the cast throws ClassCastException.
        fragment = CMC.getService(ICircleService::class.java)
            .circleFragment as BaseFragment
        return fragment
    }

    override fun getIconView(): LottieIconView {
        return iconView
    }

    override fun getTextView(): TextView {
        return textView
    }

    override fun getTabName(): String {
        return "discovery"
    }

    override fun getTabType(): Int {
        return 10002
    }

    override fun onTabSelected(isFirst: Boolean, newPos: Int) {
        super.onTabSelected(isFirst, newPos)
        // Runs after the base handling and passes the inherited useLottie flag on to the icon.
        iconView.applySelected(isFirst, useLottie)
    }


}
