/*
 * Shows a user's collected content as three tabs, for items, collections and questions, over a
 * pager backed by ProfilePagerAdapter. onCreateView first reads the arguments, then builds the
 * custom tabs and the pager, then hooks page selection. A page selection recolors the tabs,
 * refreshes the adapter and caches each tab's title view. The count properties write their values
 * as a suffix onto those cached views. Each method returns at once when PatchProxy.proxy reports
 * the call as supported.
 */
package com.garnomex.biz.user.detailnew.view

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.view.UserDetailBase
import com.garnomex.biz.user.detailnew.adapter.ProfilePagerAdapter
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserCollectFragment : UserDetailBase() {
    private var userId: String = ""
    private var enableFooter: Boolean = false

    private lateinit var tabLayout: BcyTabLayout
    private lateinit var viewPager: BCYViewPager
    private lateinit var collectPagerAdapter: ProfilePagerAdapter
    private var impressionManager = SimpleImpressionManager()

    /**
     * This map is filled only by updateTabColors and is keyed by tab index. Until the first page
     * selection it is empty, so updateTabCount then changes no text.
     */
    private var tabViews: MutableMap<Int, android.widget.TextView> = mutableMapOf()

    /**
     * The order matches TAB_ITEM, TAB_COLLECTION and TAB_QUESTION, at indices 0 to 2, and it sets
     * how many tabs are built and recolored.
     */
    private val tabTitles: ArrayList<String> = arrayListOf(App.context().getString(R.string.user_item), App.context().getString(R.string.user_collection), App.context().getString(R.string.user_question))

    /**
     * Each count setter stores its value even when updateTabCount ignores it, for example a null
     * or UserDetail.DATA_NULL_VALUE count.
     */
    var itemCount: Int? = null
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 14231).isSupported) {
                return
            }
            field = value
            updateTabCount(TAB_ITEM, value)
        }
    var collectionCount: Int? = null
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 14232).isSupported) {
                return
            }
            field = value
            updateTabCount(TAB_COLLECTION, value)
        }
    var questionCount: Int? = null
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 14236).isSupported) {
                return
            }
            field = value
            updateTabCount(TAB_QUESTION, value)
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, UserCollectFragment.changeQuickRedirect, false, 14229)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as View?
        }
        // initData must run before initUi, because initUi reads enableFooter for the adapter.
        // initArgs must run after initUi, because it uses viewPager.
        val view = inflater.inflate(R.layout.fragment_user_collect, container, false)
        initData()
        initUi(view)
        initArgs()
        return view
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14238).isSupported) {
            return
        }
        // Missing arguments fall back to an empty user id, DEFAULT_PAGE_NAME, no footer and
        // DEFAULT_TAB_TITLE.
        userId = arguments?.getString(KEY_USER_ID) ?: ""
        subtitle = arguments?.getString(KEY_PAGE_NAME) ?: DEFAULT_PAGE_NAME
        enableFooter = arguments?.getBoolean(KEY_ENABLE_FOOTER) ?: false
        placeholder = arguments?.getString(KEY_TAB_TITLE) ?: DEFAULT_TAB_TITLE
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14233).isSupported) {
            return
        }
        super.onResume()
        impressionManager.resumeImpressions()
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14237).isSupported) {
            return
        }
        super.onPause()
        impressionManager.pauseImpressions()
    }

    override fun initUi(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 14234).isSupported) {
            return
        }
        tabLayout = view.findViewById(R.id.user_collect_tab_layout)
        viewPager = view.findViewById(R.id.user_collect_viewpager)

        tabTitles.forEachIndexed { index, title ->
            val v = LayoutInflater.from(context).inflate(R.layout.collect_tab_layout, tabLayout.lineHolder, false)
            val tabTitle = v.findViewById<TextView>(R.id.collect_tab_title)
            tabTitle.text = title
            tabTitle.setTypeface(tabTitle.typeface, Typeface.BOLD)
            tabLayout.setCustomTabItem(index, v)
        }

        // ViewPager keeps up to 2 pages on each side of the current page, so with three tabs no
        // page is released while switching.
        viewPager.offscreenPageLimit = 2
        // When context is null, initUi returns here and collectPagerAdapter stays uninitialized,
        // so loadData or a page selection would then throw on it.
        collectPagerAdapter = ProfilePagerAdapter((context ?: return), impressionManager, this, enableFooter)
        viewPager.adapter = collectPagerAdapter
        viewPager.triggerDefaultItemVisibility()

        tabLayout.setupWithViewPager(viewPager, 0)
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 14227).isSupported) {
            return
        }
        super.initArgs()

        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 14226).isSupported) {
                    return
                }
                handlePageSelected(this@UserCollectFragment, position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        // ViewPager does not report the starting page to a newly added listener, so page 0 is
        // selected by hand here to style the tabs and fill tabViews.
        pageChangeListener.onPageSelected(0)
    }

    /**
     * Loops over every tab and caches its title view. The selected tab gets a bg_two background
     * and D_HardGray text, and the others get white and D_Gray1. The adapter is refreshed once,
     * when the loop reaches the selected index.
     */
    private fun updateTabColors(selectedIndex: Int) {

        if (PatchProxy.proxy(arrayOf<Any?>(selectedIndex), this, changeQuickRedirect, false, 14239).isSupported) {
            return
        }
        for (i in tabTitles.indices) {
            val tabItem = tabLayout.getTabItem(i)
            val tabView = tabItem.getItemView()
            val tabTitle = tabView.findViewById<TextView>(R.id.collect_tab_title)
            tabViews[i] = tabTitle
            val background = tabTitle.background as? GradientDrawable
            // Calling mutate keeps the color change on this tab's drawable from reaching other
            // views that share its drawable state.
            background?.mutate()
            if (selectedIndex == i) {
                collectPagerAdapter.refreshPage()

                if (background != null) {
                    // A null context ends this tab's styling through continue, which leaves its
                    // text color unchanged.
                    background.setColor(ContextCompat.getColor((context ?: continue), R.color.bg_two))
                }

                context?.also {
                    tabTitle.setTextColor(ContextCompat.getColor(it, R.color.D_HardGray))
                }
            } else {

                if (background != null) {
                    background.setColor(ContextCompat.getColor((context ?: continue), R.color.white))
                }

                context?.also {
                    tabTitle.setTextColor(ContextCompat.getColor(it, R.color.D_Gray1))
                }

            }

        }


    }

    /**
     * This delegates to the adapter, so initUi must already have created collectPagerAdapter.
     */
    override fun loadData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, UserCollectFragment.changeQuickRedirect, false, 14228).isSupported) {
            return
        }
        collectPagerAdapter.refreshPage()
    }

    private fun updateTabCount(tab: Int, value: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(tab, value), this, changeQuickRedirect, false, 14235).isSupported) {
            return
        }
        // A null count or UserDetail.DATA_NULL_VALUE leaves the tab text unchanged.
        if (value == null || value == UserDetail.DATA_NULL_VALUE) {
            return
        }
        // For example, an item count of 12 sets tab 0 to the item title, then a middle dot, then
        // 12.
        tabViews[tab]?.text = "${tabTitles.safeGet(tab)}·$value"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * These are the argument keys that initData reads, along with the defaults it uses when an
         * argument is absent.
         */
        const val KEY_USER_ID = "key_user_id"
        const val KEY_PAGE_NAME = "page_name"
        const val DEFAULT_PAGE_NAME = "collect"
        const val KEY_ENABLE_FOOTER = "enable_footer"
        const val KEY_TAB_TITLE = "tab_title"
        const val DEFAULT_TAB_TITLE = "收藏"

        /**
         * These tab indices serve both as keys into tabViews and as positions in tabTitles.
         */
        const val TAB_ITEM = 0
        const val TAB_COLLECTION = 1
        const val TAB_QUESTION = 2

        @JvmStatic
        private fun handlePageSelected(fragment: UserCollectFragment, i: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragment, i), null, UserCollectFragment.changeQuickRedirect, true, 14230).isSupported) {
                return
            }
            fragment.updateTabColors(i)
        }
    }
}
