/*
 * Base for one bottom tab: subclasses supply the tab's view, icon, label, fragment and optional
 * red dots, and this class styles them. The constructor registers a TabResManager listener, so a
 * TabStyle pushed later for the same tab type is stored and drawn by bindTabStyle, while a null
 * push restores the default icon height. TabThemeConfig entries stored per index with
 * putThemeConfig are applied by onTabSelected only when the index changes. Selection lives on the
 * text view's isSelected, which drives the label color, the bold typeface and which red-dot
 * offsets updateRedDotPosition uses.
 */
package com.garnomex.biz.stage.main.tab.base

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.tab.TabCallback
import com.garnomex.biz.stage.main.tab.TabResManager
import com.garnomex.biz.stage.main.tab.TabStyle
import com.garnomex.commonbiz.photo.image.AnimationHelper
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class BaseTabItem {
    companion object {
        /**
         * Shared by every instance; each guarded method first offers its call to PatchProxy with
         * it and returns early when the result reports isSupported.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        const val MODE_NONE = -1
        const val MODE_NORMAL = 0
        const val MODE_ACTIVE = 1
        /**
         * Press feedback for static icons: on down the icon scales from 1 to 0.85, on up it pulses
         * from 0.85 toward 1.05, and on cancel it returns from 0.85 to 1. Each animator gets 180
         * as its duration argument. Returning false leaves the event unconsumed, so the view's own
         * touch handling still runs.
         */
        private fun onIconTouch(lottieIconView: LottieIconView, view: View, motionEvent: MotionEvent): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(lottieIconView, view, motionEvent), null, patchRedirect, true, 13002)
            if (result.isSupported) return result.result as Boolean
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                val animator = AnimationHelper.createScaleAnimator(lottieIconView, 180, 1f, .85f)
                animator.start()
            } else if (MotionEvent.ACTION_UP == motionEvent.action) {
                val animator = AnimationHelper.createPulseScaleAnimator(lottieIconView, 180, .85f, 1.05f)
                animator.start()
            } else if (MotionEvent.ACTION_CANCEL == motionEvent.action) {
                val animator = AnimationHelper.createScaleAnimator(lottieIconView, 180, .85f, 1f)
                animator.start()
            }
            return false
        }
    }

    /**
     * Compared with TabStyle.tabType in the listener, so subclasses override it; the base value
     * -999 matches only a style whose tabType is also -999.
     */
    open fun getTabType(): Int = -999
    open var tabStyle: TabStyle? = null // tab 运营配置
    var useLottie = true
    /**
     * Last index seen by onTabSelected. It starts at 0, so a first call with index 0 skips the
     * theme lookup entirely.
     */
    var tabIndex = 0
    var currentTheme: TabThemeConfig? = null
    var themeConfigs = HashMap<Int, TabThemeConfig>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, patchRedirect, false, 13006).isSupported) return
            field = value
        }

    constructor() {
        TabResManager.addListener(object : TabCallback {
            override fun onTabEvent(tabStyle: TabStyle?) {
                // Inside the anonymous listener, this is the listener object, not the tab item.
                if (PatchProxy.proxy(arrayOf<Any?>(tabStyle), this, patchRedirect, false, 13000).isSupported) return
                // A null event resets every item, whatever its type, to the default icon height
                // and drops its style.
                if (tabStyle == null) {
                    applyDefaultIconSize()
                    this@BaseTabItem.tabStyle = null
                    return
                }
                val tabType = tabStyle.tabType
                // Styles for other tab types arrive here too and are skipped.
                if (tabType == null || tabType != getTabType()) return
                this@BaseTabItem.tabStyle = tabStyle
                bindTabStyle()
            }
        })
    }

    /**
     * Counterpart of the overflow height set in bindTabStyle; only the heights of the lottie view
     * and the image view change.
     */
    open fun applyDefaultIconSize() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 13009).isSupported) return
        val iconView = getIconView()
        iconView.lottieView.layoutParams.height = App.context().resources.getDimensionPixelSize(R.dimen.default_bottom_tab_icon_height)
        iconView.imageView.layoutParams.height = App.context().resources.getDimensionPixelSize(R.dimen.default_bottom_tab_icon_height)
    }

    /**
     * index defaults to 0, so selectTab counts as index 0. After a call with index 2,
     * selectTab(true) sets tabIndex back to 0 and applies the theme stored for 0, if there is one.
     * When no theme exists for the new index, tabIndex still changes and currentTheme stays as it
     * was.
     */
    open fun onTabSelected(selected: Boolean, index: Int = 0) {
        var themeConfig: TabThemeConfig?
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Byte.valueOf(if (selected) 1.toByte() else 0), index), this, patchRedirect, false, 13001).isSupported) return
        if (tabIndex != index) {
            tabIndex = index
            themeConfig = getThemeConfig(index)
            if (themeConfig != null) {
                this.currentTheme = themeConfig
                applyTheme(themeConfig)
            }
        }
        // Must come before updateRedDotPosition, which reads isSelected to choose the offsets.
        getTextView().isSelected = selected
        updateRedDotPosition()
        if (selected) {
            getTextView().typeface = Typeface.DEFAULT_BOLD
        } else {
            getTextView().typeface = Typeface.DEFAULT
        }
    }

    /**
     * Works from resource ids alone and ignores tabStyle, so applying a theme replaces the label
     * colors that bindTabStyle set.
     */
    open fun applyTheme(themeConfig: TabThemeConfig) {
        if (PatchProxy.proxy(arrayOf<Any?>(themeConfig), this, patchRedirect, false, 13003).isSupported) return
        //icon
        getIconView().lottieView.setAnimation(themeConfig.lottieRes)
        getIconView().setSelectedDrawable(themeConfig.selectedResId)
        getIconView().setUnselectedDrawable(themeConfig.unselectedResId)
        //text
        val un = ContextCompat.getColor(getTextView().context, themeConfig.textUnselectedColorRes)
        val se = ContextCompat.getColor(getTextView().context, themeConfig.textSelectedColorRes)
        // A negative attribute means not selected. States are matched in order, so the first color
        // covers unselected and the second covers selected.
        val colorStateList = ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                intArrayOf(un, se))
        getTextView().setTextColor(colorStateList)
    }

    abstract fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View?

    abstract fun getIconView(): LottieIconView

    abstract fun getTextView(): TextView

    /**
     * Returning null, the default, makes updateRedDotPosition skip that dot.
     */
    open fun getSelectedRedDot(): View? {
        return null
    }

    open fun getUnselectedRedDot(): View? {
        return null
    }

    abstract fun getTabName(): String

    abstract fun getFragment(): BaseFragment

    open fun onTabReselected() {

    }

    open fun onTabDeselected() {}

    /**
     * 绑定运营配置的tabStyle
     */
    fun bindTabStyle() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 13011).isSupported) return
        // With no pushed style, the style TabResManager holds for this type is used; if there is
        // still none, only the default icon height is applied.
        if (tabStyle == null) {
            tabStyle = TabResManager.getTabStyle(getTabType())
        }
        if (tabStyle == null) {
            applyDefaultIconSize()
            return
        }
        val iconView = getIconView()
        iconView.imageView.visibility = View.VISIBLE
        iconView.lottieView.visibility = View.GONE
        // Styled tabs use the overflow icon height instead of the default one.
        iconView.lottieView.layoutParams.height = App.context().resources.getDimensionPixelSize(R.dimen.overflow_bottom_tab_icon_height)
        iconView.imageView.layoutParams.height = App.context().resources.getDimensionPixelSize(R.dimen.overflow_bottom_tab_icon_height)
        iconView.selectedDrawable = (BitmapDrawable(iconView.getContext()?.resources, tabStyle?.selectedBitmap))
        iconView.unselectedDrawable = (BitmapDrawable(iconView.getContext()?.resources, tabStyle?.unselectedBitmap))
        // Shows whichever bitmap matches the icon view's current selection state.
        iconView.imageView.setImageDrawable(if (iconView.isSelected) iconView.selectedDrawable else iconView.unselectedDrawable)
        // isEmpty treats null and the default "" alike, so either one means no animation.
        useLottie = !TextUtils.isEmpty(tabStyle?.lottieJsonStr)
        if (useLottie) {
            iconView.lottieView.setAnimationFromJson(tabStyle?.lottieJsonStr, tabStyle?.uniqueKey)
        } else {
            // Static icons get onIconTouch's scale feedback instead.
            iconView.setOnTouchListener { view, motionEvent -> onIconTouch(iconView, view, motionEvent) }
        }
        updateRedDotPosition()
        // Here the colors are raw color ints from the style, not the resource ids that applyTheme
        // resolves.
        tabStyle?.let { getTextView().text = it.displayName
            getTextView().setTextColor(ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                    intArrayOf(it.textUnselectedColor, it.textSelectedColor)))
        }
    }

    /**
     * Both dots get the same offsets, picked by the label's selection state. X is negated, so a
     * positive configured X shifts a dot left and a positive Y shifts it down, given that dip2px
     * keeps the sign.
     */
    private fun updateRedDotPosition() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 13007).isSupported) return
        // Without a style, the existing translations stay untouched.
        val style = tabStyle ?: return
        if (getTextView().isSelected) {
            getSelectedRedDot()?.run {
                translationX = -UIUtils.dip2px(style.selectedRedDotOffsetX, App.context()).toFloat()
                translationY = UIUtils.dip2px(style.selectedRedDotOffsetY, App.context()).toFloat()
            }
            getUnselectedRedDot()?.run {
                translationX = -UIUtils.dip2px(style.selectedRedDotOffsetX, App.context()).toFloat()
                translationY = UIUtils.dip2px(style.selectedRedDotOffsetY, App.context()).toFloat()
            }
        } else {
            getSelectedRedDot()?.run {
                translationX = -UIUtils.dip2px(style.unselectedRedDotOffsetX, App.context()).toFloat()
                translationY = UIUtils.dip2px(style.unselectedRedDotOffsetY, App.context()).toFloat()
            }
            getUnselectedRedDot()?.run {
                translationX = -UIUtils.dip2px(style.unselectedRedDotOffsetX, App.context()).toFloat()
                translationY = UIUtils.dip2px(style.unselectedRedDotOffsetY, App.context()).toFloat()
            }
        }
    }

    /**
     * Replaces any entry at that index; it takes effect only on the next onTabSelected whose index
     * differs from tabIndex.
     */
    fun putThemeConfig(index: Int, tabThemeConfig: TabThemeConfig) {
        if (PatchProxy.proxy(arrayOf<Any?>(index, tabThemeConfig), this, patchRedirect, false, 13010).isSupported) return
        themeConfigs[index] = tabThemeConfig
    }

    /**
     * Returns null when nothing was stored for the index.
     */
    fun getThemeConfig(index: Int): TabThemeConfig? {
        val result = PatchProxy.proxy(arrayOf<Any?>(index), this, patchRedirect, false, 13004)
        return if (result.isSupported) {
            result.result as TabThemeConfig?
        } else themeConfigs[index]
    }

    /**
     * Passes no index, so theme switching treats this call as index 0.
     */
    fun selectTab(selected: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Byte.valueOf(if (selected) 1.toByte() else 0)), this, patchRedirect, false, 13008).isSupported) return
        onTabSelected(selected)
    }
}
