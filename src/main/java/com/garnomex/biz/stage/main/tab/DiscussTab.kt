/*
 * Builds the discussion tab of the bottom bar, whose page comes from the discussion service and
 * whose look comes from a theme table. The init block registers two themes and makes theme 0
 * current. createView inflates the layout and fills the lateinit views that applyDefaultIconSize,
 * onTabSelected and the getters read, so it must run first. The label follows two settings:
 * riskArea 0 together with groupListStyle "2" selects the discuss title, and any other combination
 * selects the group title. As in ChannelTab, each method that calls PatchProxy returns the proxy's
 * result whenever it reports support.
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
import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.garnomex.commonbiz.settings.SettingsStore
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * TabFactory.createTab also returns this class as the fallback for tab IDs it does not know.
 */
class DiscussTab : BaseTabItem() {

    private lateinit var tabView: View
    private lateinit var iconView: LottieIconView
    private lateinit var textView: TextView
    private lateinit var fragment: BaseFragment

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    /**
     * Themes 0 and 1 share icons and animation and differ only in text colours. Theme 0 is set
     * active at construction, which the currentTheme!! calls below depend on.
     */
    init {
        putThemeConfig(0, TabThemeConfig(
            R.drawable.stage_discuss_tab_icon_selected,
            R.drawable.stage_discuss_tab_icon_unselected,
            R.color.D_HardGray,
            R.color.D_DarkGray,
            R.raw.discuss_tab_anim_new
        ))
        putThemeConfig(1, TabThemeConfig(
            R.drawable.stage_discuss_tab_icon_selected,
            R.drawable.stage_discuss_tab_icon_unselected,
            R.color.D_P50,
            R.color.tab_dark_unselected_text_color,
            R.raw.discuss_tab_anim_new
        ))
        currentTheme = getThemeConfig(0)
    }

    /**
     * This must run before applyDefaultIconSize, onTabSelected, getIconView or getTextView, since
     * they read the lateinit views set here.
     */
    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val patchRes =
            PatchProxy.proxy(arrayOf(layoutInflater, container), this, redirect, false, 12902)
        if (patchRes.isSupported) {
            return patchRes.result as View
        }
        tabView =
            layoutInflater.inflate(R.layout.stage_bottom_discuss_tab_layout2, container, false)
        iconView = tabView.findViewById(R.id.iv_main_bottom_discuss)
        textView = tabView.findViewById(R.id.tv_main_bottom_discuss)
        // Example: riskArea 0 with style "1", or riskArea 1 with style "2", both fall through to
        // group_tab_name. applyDefaultIconSize repeats the same test, so the two must change
        // together.
        if (0 == SettingsStore.riskArea && SettingsStore.groupListStyle == "2") {
            textView.text = App.context().getString(R.string.group_tab_name_discuss)
        } else {
            textView.text = App.context().getString(R.string.group_tab_name)
        }
        // The animation is fixed here rather than taken from the theme; applyDefaultIconSize later
        // swaps in the current theme's lottieRes.
        iconView.lottieView.setAnimation(R.raw.discuss_tab_anim_new)
        iconView.lottieView.imageAssetsFolder = "images/"
        bindTabStyle()
        return tabView
    }

    override fun applyDefaultIconSize() {
        val patchRes = PatchProxy.proxy(arrayOf(), this, redirect, false, 12905)
        if (patchRes.isSupported) {
            return
        }
        super.applyDefaultIconSize()
        iconView.lottieView.apply {
            val config = currentTheme!!
            setAnimation(config.lottieRes)
        }
        iconView.apply {
            val config = currentTheme!!
            updateSelectedDrawable(config.selectedResId);
            updateUnselectedDrawable(config.unselectedResId)
        }
        // The text colour follows the text view's own selected state. For example, theme 1 gives
        // D_P50 when selected and tab_dark_unselected_text_color otherwise.
        textView.apply {
            val textColor = currentTheme!!.run {
                if (textView.isSelected) textSelectedColorRes else textUnselectedColorRes
            }
            setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    textColor
                )
            )
        }
        if (0 == SettingsStore.riskArea && SettingsStore.groupListStyle == "2") {
            textView.text = App.context().getString(R.string.group_tab_name_discuss)
        } else {
            textView.text = App.context().getString(R.string.group_tab_name)
        }

        // The drawables were just replaced, so the image view is set to whichever one matches
        // iconView.isSelected.
        iconView.apply {
            imageView.apply {
                val drawable = if (iconView.isSelected) {
                    iconView.selectedDrawable
                } else {
                    iconView.unselectedDrawable
                }
                setImageDrawable(drawable)
            }
        }
    }


    override fun getFragment(): BaseFragment {
        val patchRes = PatchProxy.proxy(arrayOf(), this, redirect, false, 12904)
        if (patchRes.isSupported) {
            return patchRes.result as BaseFragment
        }
        // Unlike ChannelTab, the fragment is kept in the field, but a new one is still requested
        // from the service on every call.
        fragment =
            CMC.getService<IDiscussService>(IDiscussService::class.java).getGroupFragment() as BaseFragment
        return fragment
    }

    override fun getIconView(): LottieIconView {
        val patchRes = PatchProxy.proxy(arrayOf(), this, redirect, false, 12906)
        if (patchRes.isSupported) {
            return patchRes.result as LottieIconView
        }
        return iconView
    }

    override fun getTextView(): TextView {
        val patchRes = PatchProxy.proxy(arrayOf(), this, redirect, false, 12903)
        if (patchRes.isSupported) {
            return patchRes.result as TextView
        }
        return textView
    }

    override fun onTabSelected(selected: Boolean, index: Int) {
        // the hotfix proxy receives the flag boxed as a byte
        val patchRes =
            PatchProxy.proxy(arrayOf<Any>(if (selected) 1.toByte() else 0.toByte(), index), this, redirect, false, 12901)
        if (patchRes.isSupported) {
            return
        }
        super.onTabSelected(selected, index)
        iconView.applySelected(selected, useLottie)
    }

    /**
     * Neither this method nor getTabType calls PatchProxy; both return constants.
     */
    override fun getTabName(): String {
        return "discuss";
    }

    override fun getTabType(): Int {
        return 10001
    }
}
