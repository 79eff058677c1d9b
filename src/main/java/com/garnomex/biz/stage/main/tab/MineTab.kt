/*
 * Bottom-bar tab for the user's own page, built from two theme configurations (keys 0 and 1) and a
 * view inflated in createView. It combines login state, chat and notice counters, an update
 * prompt, message flags and commerce flags into either a numeric bubble or a plain red dot.
 * Selection changes, balance changes and EventBus events all lead into refreshIcon, which
 * recomputes the badges and then updates the icon state. createView must run before any other view
 * method, because every view field is assigned there.
 */
package com.garnomex.biz.stage.main.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.drawable.LayerDrawable

import androidx.core.content.ContextCompat

import com.airbnb.lottie.SimpleColorFilter
import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.tab.base.BaseTabItem
import com.garnomex.biz.stage.main.tab.base.TabThemeConfig
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.commerce.model.ShowFlag
import com.garnomex.commonbiz.service.model.FlagHolder
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.commonbiz.service.user.request.SilentRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.calvito.bcywebview.biz.message.count.ListCounter
import com.calvito.bcywebview.biz.setting.UpdateNotifier

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineTab : BaseTabItem(), BalanceListener {

    /**
     * Assigned only in createView, so touching these views earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabView: View
    private lateinit var iconView: LottieIconView
    private lateinit var textView: TextView
    private lateinit var fragment: BaseFragment

    private lateinit var redDot: View
    private lateinit var tipView: TextView
    /**
     * Kept from onTabSelected, so refreshes triggered by balance changes or events reuse the last
     * selection state.
     */
    private var selected = false

    private var hasCommerceNotice = false
    /**
     * -1 means no FlagHolder has arrived yet, so the first event, 0 or 1, always differs and
     * triggers a refresh.
     */
    private var messageState = -1

    /**
     * Both values are read once when the tab is built; when either is true, chat and notice counts
     * are left out of the badges.
     */
    private val abTestOn = NewUserStructureHolder.getNewUserStructure() == 1
    private val abTestAlt = NewUserStructureHolder.getNewUserStructure() == 1

    /**
     * Config 1 differs from config 0 only in its dark unselected icon and its text colours; the
     * tab starts on config 0.
     */
    init {
        putThemeConfig(
            0,
            TabThemeConfig(
                R.drawable.stage_mine_tab_icon_selected,
                R.drawable.stage_mine_tab_icon_unselected,
                R.color.D_HardGray,
                R.color.D_DarkGray,
                R.raw.mine_tab_anim_new
            )
        )
        putThemeConfig(
            1,
            TabThemeConfig(
                R.drawable.stage_mine_tab_icon_selected,
                R.drawable.stage_mine_tab_dark_icon_unselected,
                R.color.D_P50,
                R.color.tab_dark_unselected_text_color,
                R.raw.mine_tab_anim_new
            )
        )
        currentTheme = getThemeConfig(0)
    }

    override fun getTabType(): Int = 10003

    override fun getTabName(): String = "myself"


    /**
     * Fetches the mine info first, then inflates the layout and binds the views that every later
     * method relies on.
     */
    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        preloadMineInfo()
        tabView = layoutInflater.inflate(R.layout.stage_bottom_mine_tab_layout2, container, false)
        iconView = tabView.findViewById(R.id.iv_main_bottom_mine)
        textView = tabView.findViewById(R.id.tv_main_bottom_mine)
        redDot = tabView.findViewById(R.id.mine_tab_red_dot)
        tipView = tabView.findViewById(R.id.tv_main_bottom_mine_tip)

        iconView.lottieView.setAnimation(R.raw.mine_tab_anim_new)
        bindTabStyle()
        return tabView
    }

    /**
     * Needs currentTheme to be non-null (the init block sets it), otherwise the !! checks throw.
     */
    override fun applyDefaultIconSize() {
        super.applyDefaultIconSize()
        iconView.lottieView.setAnimation(currentTheme!!.lottieRes)
        iconView.updateSelectedDrawable(currentTheme!!.selectedResId)
        iconView.updateUnselectedDrawable(currentTheme!!.unselectedResId)

        // The text colour follows textView's own selected flag, not the selected field.
        val colorRes = if (textView.isSelected) {
            currentTheme!!.textSelectedColorRes
        } else {
            currentTheme!!.textUnselectedColorRes
        }
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
        textView.setText(R.string.mine_tab_name)

        // Moves both badges 18dp left and clears any vertical offset left by an earlier style.
        redDot.translationX = -UIUtils.dip2px(18, App.context()).toFloat()
        tipView.translationX = -UIUtils.dip2px(18, App.context()).toFloat()

        redDot.translationY = 0f
        tipView.translationY = 0f

        iconView.imageView.setImageDrawable(
            if (iconView.isSelected) iconView.selectedDrawable else iconView.unselectedDrawable
        )
        iconView.lottieView.imageAssetsFolder = "images/"

    }

    /**
     * Asks the user service for a new page on every call and caches it; the cast throws if the
     * page is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment {
        fragment = CMC.getService(IUserService::class.java).getMyInfoPage() as BaseFragment
        return fragment
    }

    override fun getIconView(): LottieIconView {
        return iconView
    }

    override fun getTextView(): TextView {
        return textView
    }

    /**
     * This is the only caller that passes true, so the Lottie animation can play only on a
     * selection change.
     */
    override fun onTabSelected(isSelected: Boolean, tabIndex: Int) {
        super.onTabSelected(isSelected, tabIndex)
        selected = isSelected
        refreshIcon(true)
    }

    /**
     * The balance values are ignored; any balance change just recomputes the badges and shows a
     * static icon.
     */
    override fun onBalanceChanged(encrypt: Int, canCashOut: Int, isHasCashOut: Boolean) {
        refreshIcon(false)
    }

    /**
     * Balance watching and event delivery begin here, but only the EventBus registration is undone
     * in onTabDeselected.
     */
    override fun onTabReselected() {
        super.onTabReselected()
        CMC.getService(IPaymentService::class.java).watchBalance(this)
        EventBus.getDefault().register(this)
    }

    override fun onTabDeselected() {
        super.onTabDeselected()
        EventBus.getDefault().unregister(this)
    }
    @Subscribe
    fun onSilentRequest(request: SilentRequest) {
        refreshIcon(false)
    }

    /**
     * && binds tighter than ||, so the login, new-notice and test-flag check forms one term, and
     * any of the other three flags can still turn the dot on.
     */
    private fun updateRedDotPosition(): Boolean {
        return SessionManager.getInstance().isLogin && ListCounter.hasNewNotice && !abTestOn && !abTestAlt ||
                UpdateNotifier.shouldShowUpdateDialog() || messageState == 1 || hasCommerceNotice
    }

    @Subscribe
    fun onMessageEvent(flagHolder: FlagHolder) {
        // A refresh happens only when the flag actually changes.
        val oldState = messageState
        messageState = if (flagHolder.enabled) 1 else 0
        if (messageState != oldState) {
            refreshIcon(false)
        }
    }

    @Subscribe
    fun onCommerceEvent(showFlag: ShowFlag) {
        val oldFlag = hasCommerceNotice
        hasCommerceNotice = showFlag.isShow
        if (hasCommerceNotice != oldFlag) {
            refreshIcon(false)
        }
    }

    /**
     * Animates only when the tab allows Lottie and the caller passes true.
     */
    private fun refreshIcon(supportLottie: Boolean) {
        updateBadges()

        iconView.applySelected(selected, this.useLottie && supportLottie)
    }

    /**
     * 根据各种消息点状态调整红点
     */
    private fun updateBadges() {
        // Example: logged in with both test flags false, 3 chats and 2 notices give 5; when the
        // condition fails, the count is 0.
        val conversation = if (SessionManager.getInstance().isLogin && !abTestOn && !abTestAlt)
            (ListCounter.chatCount + ListCounter.noticeCount) else 0

        var showRedDot = false

        // 有数字气泡时不显示红点
        if (conversation > 0) {
            showRedDot = false
        } else {
            // showRedDot is still false here, so the result equals updateRedDotPosition().
            showRedDot = showRedDot or updateRedDotPosition()
        }

        if (showRedDot) {
            tintLayer(redDot.background as? LayerDrawable, R.id.bottom_tab_red_dot_border)
            redDot.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the dot's layout space, while the bubble below uses GONE and gives
            // its space up.
            redDot.visibility = View.INVISIBLE
        }
        if (conversation > 0) {
            // Example: 150 shows "99+", and 42 shows "42".
            tipView.text = if (conversation > 99) "99+" else "$conversation"
            tintLayer(
                (tipView.background as? LayerDrawable),
                R.id.bottom_tab_red_rect_border
            )
            tipView.visibility = View.VISIBLE
        } else {
            tipView.visibility = View.GONE
        }
    }


    /**
     * Tints the layer's border to match the bar background, using the dark colour when tabIndex is
     * 1. Nothing changes if the background is not a LayerDrawable or has no layer with that id.
     */
    private fun tintLayer(background: LayerDrawable?, id: Int) {
        var backgroundColor = R.color.white

        if (tabIndex == 1) {
            backgroundColor = R.color.tab_dark_background
        }

        background?.findDrawableByLayerId(id)?.setColorFilter(SimpleColorFilter(
            ContextCompat.getColor(
            App.context(),
            backgroundColor
        ))
        )
    }

    private fun preloadMineInfo() {
        CMC.getService(IUserService::class.java).preLoadMineConfigInfo()
    }

    /**
     * The dot is reported as the selected-state badge and the count bubble as the unselected one.
     */
    override fun getSelectedRedDot(): View = redDot

    override fun getUnselectedRedDot(): View {
        return tipView
    }

}
