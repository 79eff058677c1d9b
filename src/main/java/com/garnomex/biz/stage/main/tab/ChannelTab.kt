/*
 * Builds bottom-bar tabs for four fixed channel IDs, and falls back to a DiscussTab for any other
 * ID. create hands the ID to TabFactory, which maps it to a TabConfig holding a title, channel
 * type, icons and animation, then wraps that config in a ChannelTab. createView must run before
 * anything else, because it fills the lateinit view fields that applyDefaultIconSize,
 * onTabSelected and the getters read. getFragment turns the config into a Channel and asks a feed
 * or web service for the page, chosen by the channel type. Each method except getTabType and
 * getAllTabIds first offers its arguments to PatchProxy and returns the proxy's result whenever it
 * reports support.
 */
package com.garnomex.biz.stage.main.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.stage.R
import com.garnomex.biz.stage.main.tab.base.BaseTabItem
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.widget.LottieIconView
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic

/**
 * Only TabFactory builds instances, because the constructor is private. tabInfo stays fixed for
 * the tab's life and drives both the view and the fragment.
 */
class ChannelTab private constructor(
    private val tabId: Long,
    private val trackHandler: ITrackHandler,
    private val tabInfo: TabConfig
) : BaseTabItem() {

    /**
     * These are set in createView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabView: View
    private lateinit var iconView: LottieIconView
    private lateinit var textView: TextView
    private lateinit var fragment: BaseFragment

    companion object {
        /**
         * The companion create and all instance methods of ChannelTab pass this value to
         * PatchProxy, while TabFactory keeps its own.
         */
        @JvmField
        var redirect: ChangeQuickRedirect? = null
        private const val ESSENCE_TAB_ID = 6664471390822337322L
        private const val WRITE_TAB_ID = 6618800677680316675L
        private const val VIDEO_TAB_ID = 6629287743077744899L
        private const val OC_TAB_ID = 7073672970182335519L
        /**
         * This list must hold the same IDs that createTabInfo handles. isKnownTabId reads the
         * list, but createTab decides by createTabInfo, so an ID added to only one of them makes
         * the two disagree.
         */
        private val ALL_TAB_IDS =
            listOf(ESSENCE_TAB_ID, WRITE_TAB_ID, VIDEO_TAB_ID, OC_TAB_ID)
        /**
         * One factory is shared by the whole class, and create delegates to it whenever the proxy
         * does not answer.
         */
        @JvmField
        val factory = TabFactory()
        fun getAllTabIds() = ALL_TAB_IDS

        @JvmStatic
        fun create(tabId: Long, handler: ITrackHandler): BaseTabItem {
            // Unlike the instance methods, this call passes null as the receiver and true as the
            // fourth argument. The trailing number is different in each method.
            val patchRes =
                PatchProxy.proxy(
                    arrayOf(tabId, handler),
                    null,
                    redirect,
                    true,
                    12911
                )
            if (patchRes.isSupported) {
                return patchRes.result as BaseTabItem
            }
            return factory.createTab(tabId, handler)
        }
    }

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val patchRes =
            PatchProxy.proxy(arrayOf(layoutInflater, container), this, redirect, false, 12912)
        if (patchRes.isSupported) {
            return patchRes.result as View
        }
        // The layout is inflated with attachToRoot set to false, so the returned view is not yet
        // added to the container.
        tabView =
            layoutInflater.inflate(R.layout.stage_bottom_dynamic_2nd_tab_layout, container, false)
        iconView = tabView.findViewById(R.id.iv_main_bottom_2nd)
        textView = tabView.findViewById(R.id.tv_main_bottom_2nd)
        // The animation comes from the tab's config, and its images are looked up in the images/
        // assets folder. bindTabStyle runs only after both views have been found and set up.
        iconView.lottieView.setAnimation(tabInfo.animRes)
        iconView.lottieView.imageAssetsFolder = "images/"
        bindTabStyle();
        return tabView
    }

    override fun applyDefaultIconSize() {
        val patchRes =
            PatchProxy.proxy(arrayOf(), this, redirect, false, 12916)
        if (patchRes.isSupported) {
            return
        }
        // Base sizing runs first. Then the title, both drawables and the animation are reapplied
        // from tabInfo, and the icon is set to unselected with the second flag false, the slot
        // where onTabSelected passes useLottie.
        super.applyDefaultIconSize()
        textView.text = tabInfo.name
        iconView.apply {
            updateSelectedDrawable(tabInfo.selectedIcon);
            updateUnselectedDrawable(tabInfo.unselectedIcon);
            setAnimationRes(tabInfo.animRes);
            applySelected(false, false)
            lottieView.imageAssetsFolder = "images/"
        }
    }

    override fun getFragment(): BaseFragment {
        val patchRes = PatchProxy.proxy(arrayOf(), this, redirect, false, 12915)
        if (patchRes.isSupported) {
            return patchRes.result as BaseFragment
        }
        // Example: the video tab yields Channel(VIDEO_TAB_ID, its title, 3) with tab name "video"
        // and the shared search hint, and the when below sends it to createVideoTab.
        val channel = Channel(tabId, tabInfo.name, tabInfo.type)
        channel.setShowSearchBar(true)
        channel.setSearchBarHint(tabInfo.badgeText)
        channel.setStayEventKey("stay_tab")
        channel.setTabName(tabInfo.secondaryText)
        // Dispatch uses the type copied from tabInfo. Type 3 builds a video tab, 8 builds a web
        // feed with a fixed url set on the channel, and every other type, such as 1 or 7, builds a
        // plain channel tab. A new fragment is built on every call.
        val fragment = when (channel.type) {
            3 -> {// video
                CMC.getService(IFeedService::class.java)
                    .createVideoTab(trackHandler, channel) as BaseFragment
            }
            8 -> {// cyx
                channel.url = "https://app.example/site/show/mobile/entry/tab?source=tab"
                // The web feed also receives the status bar height, measured from the application
                // context.
                CMC.getService(IWebService::class.java)
                    .getWebFeedFragment(
                        trackHandler,
                        channel,
                        true,
                        UIUtils.getStatusBarHeight(App.context())
                    ) as BaseFragment
            }
            else -> {
                CMC.getService(IFeedService::class.java)
                    .createChannelTab(trackHandler, channel, null, true) as BaseFragment
            }
        }
        return fragment
    }

    override fun onTabSelected(selected: Boolean, index: Int) {
        // the hotfix proxy receives the flag boxed as a byte
        val patchRes = PatchProxy.proxy(
            arrayOf<Any>(if (selected) 1.toByte() else 0.toByte(), index),
            this,
            redirect,
            false,
            12910
        )
        if (patchRes.isSupported) {
            return
        }
        super.onTabSelected(selected, index)
        // The base class handles the selection first, then the icon switches state with the
        // inherited useLottie flag passed through.
        iconView.applySelected(selected, useLottie);
    }

    override fun getIconView(): LottieIconView {
        val patchRes =
            PatchProxy.proxy(arrayOf(), this, redirect, false, 12917)
        if (patchRes.isSupported) {
            return patchRes.result as LottieIconView
        }
        return iconView
    }

    override fun getTextView(): TextView {
        val patchRes =
            PatchProxy.proxy(arrayOf(), this, redirect, false, 12913)
        if (patchRes.isSupported) {
            return patchRes.result as TextView
        }
        return textView
    }

    override fun getTabName(): String {
        val patchRes =
            PatchProxy.proxy(arrayOf(), this, redirect, false, 12914)
        if (patchRes.isSupported) {
            return patchRes.result as String
        }
        // This returns the short key such as "essence" or "video", not the localized title that
        // the view shows.
        return tabInfo.secondaryText
    }

    /**
     * This override skips PatchProxy and always returns the same constant.
     */
    override fun getTabType(): Int {
        return 10004
    }

    /**
     * The internal constructor keeps creation inside the module; ChannelTab.factory is the
     * instance that create uses.
     */
    class TabFactory internal constructor() {
        companion object {
            @JvmField
            var redirect: ChangeQuickRedirect? = null
        }

        fun createTab(tabId: Long, handler: ITrackHandler): BaseTabItem {
            val patchRes =
                PatchProxy.proxy(
                    arrayOf(tabId, handler),
                    this,
                    redirect,
                    false,
                    12907
                )
            if (patchRes.isSupported) {
                return patchRes.result as BaseTabItem
            }
            // An ID with no config, such as 0L, yields a DiscussTab rather than null, so the
            // unpatched path always returns a tab.
            val tabInfo = createTabInfo(tabId) ?: return DiscussTab()
            return ChannelTab(tabId, handler, tabInfo)
        }

        /**
         * Without a patch, this is true exactly for the four IDs in ALL_TAB_IDS, which are the IDs
         * that createTab turns into a ChannelTab.
         */
        fun isKnownTabId(tabId: Long): Boolean {
            val patchRes =
                PatchProxy.proxy(arrayOf(tabId), this, redirect, false, 12908)
            if (patchRes.isSupported) {
                return patchRes.result as Boolean
            }
            return ChannelTab.getAllTabIds().contains(tabId)
        }

        private fun createTabInfo(tabId: Long): TabConfig? {
            val patchRes =
                PatchProxy.proxy(
                    arrayOf(tabId),
                    this,
                    redirect,
                    false,
                    12909
                )
            if (patchRes.isSupported) {
                return patchRes.result as TabConfig?
            }
            // Each known ID gets a title, a channel type, selected and unselected icons, and an
            // animation. The types are 7 for essence, 3 for video, 1 for write and 8 for OC. All
            // four share the same search hint, secondaryText becomes the tab name, and any other
            // ID yields null.
            val tabInfo = when (tabId) {
                ChannelTab.ESSENCE_TAB_ID -> {
                    TabConfig(
                        App.context().getString(R.string.biz_tab_selected_title),
                        7,
                        R.drawable.ic_tab_selected_active,
                        R.drawable.ic_tab_selected,
                        R.raw.recommend_tab_anim
                    ).apply {
                        badgeText = App.context().getString(R.string.biz_tab_selected_search_hint)
                        secondaryText = "essence"
                    }
                }
                ChannelTab.VIDEO_TAB_ID -> {
                    TabConfig(
                        App.context().getString(R.string.biz_tab_video_title),
                        3, // video type
                        R.drawable.ic_tab_video_active,
                        R.drawable.ic_tab_video,
                        R.raw.video_tab_anim
                    ).apply {
                        badgeText = App.context().getString(R.string.biz_tab_selected_search_hint)
                        secondaryText = "video"
                    }
                }
                ChannelTab.WRITE_TAB_ID -> {
                    TabConfig(
                        App.context().getString(R.string.biz_tab_write_title),
                        1, // channel type
                        R.drawable.ic_tab_write_active,
                        R.drawable.ic_tab_write,
                        R.raw.write_tab_anim
                    ).apply {
                        badgeText = App.context().getString(R.string.biz_tab_selected_search_hint)
                        secondaryText = "channel"
                    }
                }
                ChannelTab.OC_TAB_ID -> {
                    TabConfig(
                        App.context().getString(R.string.stage_oc),
                        8, // cyx type
                        R.drawable.stage_oc_tab_icon_selected,
                        R.drawable.stage_oc_tab_icon_unselected,
                        R.raw.oc_tab_anim_new
                    ).apply {
                        badgeText = App.context().getString(R.string.biz_tab_selected_search_hint)
                        secondaryText = "cyx"
                    }
                }
                else -> null
            }
            return tabInfo
        }
    }
}
