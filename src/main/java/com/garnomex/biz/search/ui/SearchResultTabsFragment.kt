/*
 * Hosts the search result tabs in a ViewPager, with one SearchTabPage per SearchTab. On the first
 * selectTab call it builds the pages from tabs, sets up the pager and tab bar, and then sends the
 * query to every page. Later calls only resend the query and move the pager. Only the page
 * currently shown loads at once, and the rest are flagged to load later. Tab changes are reported
 * to pageSelectListener and callback, and SearchTabType events on EventBus switch the page.
 */
package com.garnomex.biz.search.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.base.R
import com.garnomex.biz.search.ui.collection.CollectionFragment
import com.garnomex.biz.search.ui.content.SearchContentFragment
import com.garnomex.biz.search.ui.hashtag.HashtagResultFragment
import com.garnomex.biz.search.ui.result.TeamSearchFragment
import com.garnomex.biz.search.ui.user.UserSearchFragment
import com.garnomex.commonbiz.model.search.SearchTab
import com.garnomex.commonbiz.service.search.SearchTabType
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.VisibilityAware
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultTabsFragment : ContentFragment() {

    var fragments = ArrayList<SearchTabPage>()
    var tabs: List<SearchTab> = ArrayList()
        set(value) {
            // an empty list is filled with the default tabs
            if (value.isEmpty()) {
                // The cast needs an empty value to be a mutable ArrayList. The caller's own list
                // is filled with the four defaults and then stored.
                val list = value as ArrayList<SearchTab>
                list.add(SearchTab(App.context().getString(R.string.all_search), "all"))
                list.add(SearchTab(App.context().getString(R.string.user), "user"))
                list.add(SearchTab(App.context().getString(R.string.circle), "circle"))
                list.add(SearchTab(App.context().getString(R.string.answer_question), "group"))
            }
            field = value
        }
    private lateinit var mViewPager: ViewPager
    /**
     * This is the page to show after setup or after a query. It can be set early through
     * setInitialTab and is overwritten by selectTab.
     */
    private var selectedIndex = 0
    private var rootView: View? = null
    /**
     * This flag keeps page creation and pager setup to the first selectTab call that has a
     * non-null query.
     */
    private var initialized: Boolean = false

    interface PageSelectListener {
        fun onPageSelected2(position: Int)
    }

    var pageSelectListener: PageSelectListener? = null

    /** How the older search screen hears of a tab change. */
    interface Callback {
        fun onSearchTypeChanged(position: Int)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setInitialTab(index: Int) {
        selectedIndex = index
    }

    /** The older screen's search: its tab by index (default, user, circle, comic, discuss); no comic tab here, so 3 shows the first. */
    fun search(query: String?, tabIndex: Int) {
        // Assigning a new empty list runs the setter, so a fragment with no tabs gets the four
        // default tabs before its pages are built.
        if (tabs.isEmpty()) tabs = ArrayList()
        // A tabIndex outside 0..4, such as 7, falls back to "all". It resolves to page 0, and so
        // does any type that no page has.
        selectTab(query, arrayOf("all", "user", "circle", "comic", "group").getOrElse(tabIndex) { "all" })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.search_inner_fragment, null, false)
        initArgs()
        // The check stops this instance from being registered twice with EventBus. EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * A null query does nothing. rootView must already exist, so this must run after onCreateView.
     */
    fun selectTab(query: String?, tabType: String) {
        if (query != null) {
            // Before the first call the pages are not built, so this gives 0. For that reason the
            // index is looked up again once createFragments has run.
            val index = indexOfTab(tabType)
            if (!initialized) {
                createFragments()
                selectedIndex = indexOfTab(tabType)
                initUi(rootView!!)
                initialized = true
                // The first query is sent in a later main-thread message rather than straight
                // after pager setup.
                rootView!!.post {
                    dispatchQuery(query)
                }
            } else {
                selectedIndex = index
                dispatchQuery(query)
            }
        }

    }

    /**
     * Every page gets the query, but only the pager's current item loads now. For example, with 4
     * pages on item 2, page 2 loads and pages 0, 1 and 3 clear their loaded flag.
     */
    private fun dispatchQuery(query: String) {
        for ((index, page) in fragments.withIndex()) {
            val isLoad = mViewPager.currentItem == index
            page.search(query, isLoad)
        }
        // A selectedIndex past the last page leaves the pager where it is.
        if (selectedIndex < fragments.size) {
            mViewPager.setCurrentItem(selectedIndex, false)
        }
    }

    /**
     * Pages are added in the same order as tabs, so a pager position equals a tab index. "all" and
     * any unknown type get a SearchContentFragment.
     */
    private fun createFragments() {
        for (tab in tabs) {
            val page: SearchTabPage = when (tab.tabType) {
                "circle" -> {
                    HashtagResultFragment().also { it.tab = tab }
                }
                "user" -> {
                    UserSearchFragment().also { it.tab = tab }
                }
                "group" -> {
                    TeamSearchFragment().also { it.tab = tab }
                }
                "collection" -> {
                    CollectionFragment().also { it.tab = tab }
                }
                else -> {
                    SearchContentFragment().also { it.tab = tab }
                }
            }
            page.setNextHandler(this)
            fragments.add(page)
        }
    }

    override fun initUi(rootview: View) {
        if (host == null) {
            return
        }
        mViewPager = rootview.findViewById(R.id.pager)
        val tableLayout: BcyTabLayout = rootview.findViewById(R.id.tablayout)
        val fm = childFragmentManager
        val adapter = TabPagerAdapter(fm)
        mViewPager.adapter = adapter
        // The limit keeps every other page alive off screen. For example, 4 tabs give a limit of
        // 3, so pages are not destroyed while switching.
        mViewPager.offscreenPageLimit = fragments.size - 1
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pageSelectListener?.onPageSelected2(position)
                callback?.onSearchTypeChanged(position)
            }
        })
        // The second argument changes at six pages: 5 pages pass 1, and 6 or more pass 0.
        tableLayout.setupWithViewPager(mViewPager, if (fragments.size >= 6) 0 else 1)
        // The listeners are called directly here. This way they hear of the starting tab even when
        // setCurrentItem leaves the pager on the page it already shows and no selection event
        // fires.
        if (selectedIndex < fragments.size) {
            mViewPager.setCurrentItem(selectedIndex, false)
            val page = fragments[selectedIndex]
            page.setVisibility(VisibilityAware.VISIBLE)
            pageSelectListener?.onPageSelected2(selectedIndex)
            callback?.onSearchTypeChanged(selectedIndex)
        }
    }

    /**
     * Positions map straight onto the prebuilt fragments list. A page whose tab is null has no
     * title.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val fragment = fragments[position]
            val tab = fragment.tab
            return tab?.name
        }
    }

    /**
     * This is a linear scan over the built pages. If no page matches, or no pages exist yet, it
     * returns 0.
     */
    private fun indexOfTab(tabType: String?): Int {
        for (i in 0 until fragments.size) {
            val fragment = fragments[i]
            if (TextUtils.equals(tabType, fragment.tab?.tabType)) {
                return i
            }
        }
        return 0
    }

    /**
     * This only moves the pager and sends no query. mViewPager must already be set up by initUi.
     */
    @Subscribe
    fun onSearchEvent(event: SearchTabType) {
        val index: Int = indexOfTab(event.tabType)
        selectPage(index)
    }

    private fun selectPage(index: Int) {
        mViewPager.setCurrentItem(index, false)
    }
}
