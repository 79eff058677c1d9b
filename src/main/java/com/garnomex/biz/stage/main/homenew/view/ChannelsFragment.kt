/*
 * Hosts a horizontal pager of channel feeds under a collapsible app bar, with a custom tab strip
 * above it. onCreateView builds the views once, asks the ViewModel to load channels and collects
 * three of its flows: the channel list (rebuild or merge the tabs, refresh the adapter, toggle the
 * manage button), the selected index (switch page) and per-tab states (red dots). channelTabs is
 * the shared state: the pager adapter reads it for count, items and positions, and the tab strip
 * is rebuilt from it. Event bus events show or hide the manage button on auth changes and jump to
 * a channel on a feed record.
 */
package com.garnomex.biz.stage.main.homenew.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.bangumi.api.IBangumiService
import com.garnomex.biz.stage.R
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.garnomex.biz.stage.main.homenew.pair.HomeTabPair
import com.garnomex.biz.stage.main.homenew.tab.ChannelTabViewHolder
import com.garnomex.biz.stage.main.homenew.viewmodel.ChannelViewModel
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.model.AuthMarker
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.event.FeedRecord
import com.garnomex.commonbiz.service.feed.service.IChannelService
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelsFragment : LazyLoadFragment() {

    private var rootView: View? = null
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var vChannelManage: View
    private lateinit var vShadow: View
    private lateinit var vNewChannelNotice: View
    private var viewPager: BCYViewPager? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * Set by a tab tap and read then cleared in onPageSelected, so the enter-segment event is
     * labelled "click" for taps and "scrolling" for swipes.
     */
    private var isUserSwitching = false

    private val viewModel: ChannelViewModel by viewModels()
    /**
     * Ordered pairs of tab view holder and child fragment; a pair's index is its pager position
     * and its tab index.
     */
    private val channelTabs = mutableListOf<HomeTabPair>()
    private val impressionManager = SimpleImpressionManager()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are built and collectors started only on the first call; later calls return the
        // cached root view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.biz_stage_channels_fragment_layout, container, false)
            rootView?.let {
                // initUi runs first because observeChannels and initAction touch the views it
                // looks up.
                initUi(it)
                viewModel.loadChannels()
                observeChannels()
                initAction()
            }
        }

        // The guard stops a second registration when onCreateView runs again for the cached view;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (visibility == 1) {
            val currentIndex = viewPager?.currentItem
            viewModel.trackEnterSegment(this, "scrolling", currentIndex)
            // Impressions resume only under the visibility check above, while onPause pauses them
            // unconditionally.
            impressionManager.resumeImpressions()
        }
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initUi(rootview: View) {
        super.initUi(rootview)
        appBarLayout = rootview.findViewById(R.id.stage_channels_app_bar)
        tabLayout = rootview.findViewById(R.id.stage_channels_tab_layout)
        viewPager = rootview.findViewById(R.id.stage_channels_view_pager)
        pagerAdapter = ChannelPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter
        vChannelManage = rootview.findViewById(R.id.v_manage_channel)
        vNewChannelNotice = rootview.findViewById(R.id.v_new_channel_notice)
        vShadow = rootview.findViewById(R.id.stage_channels_shadow)
    }

    override fun initAction() {
        super.initAction()
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no-op
            }

            override fun onPageSelected(position: Int) {
                // On the first page the app bar scrolls away, comes back on any downward scroll
                // and snaps fully open or shut; any other page clears the flags so it stays fixed.
                if (position == 0) {
                    (appBarLayout.getChildAt(0).layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                } else {
                    // 禁止折叠
                    (appBarLayout.getChildAt(0).layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
                }

                // Selected tab title gets hard gray and bold, the rest dark gray and normal, the
                // same styling selectChannel applies.
                channelTabs.forEachIndexed { index, holder ->
                    context?.let { ctx ->
                        holder.tabViewHolder.titleView?.apply {
                            if (position == index) {
                                setTextColor(ContextCompat.getColor(ctx, R.color.D_HardGray))
                                setTypeface(null, Typeface.BOLD)
                            } else {
                                setTextColor(ContextCompat.getColor(ctx, R.color.D_DarkGray))
                                setTypeface(null, Typeface.NORMAL)
                            }
                        }
                    }
                }

                updateVisibleChildFragments()
                viewModel.clearRedDot(position)
                // The label depends on whether onTabClicked ran just before this selection;
                // clearing the flag right after makes the next swipe report "scrolling".
                viewModel.trackEnterSegment(
                    this@ChannelsFragment,
                    if (isUserSwitching) "click" else "scrolling",
                    position
                )
                isUserSwitching = false
                // currentPageInfo reads viewPager.currentItem, which already equals position here.
                viewModel.bindBranchPage(position, currentPageInfo)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        vChannelManage.setOnClickListener { onManageChannelClick(it) }
        tabLayout.setOnTabClicked { index ->
            onTabClicked(index)
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Fully collapsed means the offset equals the bar height, e.g. height 120 and offset -120
        // locks page swiping; only offset 0 unlocks it, so partial offsets keep the previous
        // setting.
        if (abs(verticalOffset) == appBarLayout.height) {
            viewPager?.setCanSwipePage(false)
        } else if (verticalOffset == 0) {
            viewPager?.setCanSwipePage(true)
        }
    }

    private fun onManageChannelClick(view: View) {
        // Nothing opens while the pager is null or the fragment has no activity.
        val currentIndex = viewPager?.currentItem ?: return
        activity?.let { activity ->
            viewModel.openChannelManager(activity, currentIndex)
        }
    }

    /**
     * Only records that the next page selection came from a tab tap.
     */
    private fun onTabClicked(index: Int): Boolean {
        isUserSwitching = true
        return true
    }

    override fun onPageShown() {
        super.onPageShown()
        // Forwards the shown event to the current child only when its index is within channelTabs
        // and it is a ContentFragment, then expands the app bar with animation.
        viewPager?.currentItem?.let { currentItem ->
            if (currentItem < 0 || currentItem >= channelTabs.size) {
                return@let
            }
            val fragment = channelTabs[currentItem].fragment
            if (fragment is ContentFragment) {
                fragment.onPageShown()
            }
        }
        appBarLayout.setExpanded(true, true)
    }

    fun setChannelVisibility(visible: Int) {
        val currentItem = viewPager?.currentItem ?: return
        // Only the child on the current page receives the value; the null-safe chain skips it when
        // no pair is found.
        channelTabs.safeGet(currentItem)?.fragment?.setVisibility(visible)
    }

    private fun observeChannels() {
        lifecycleScope.launch {
            // The first emission builds tabs from scratch; later ones merge into the existing tabs
            // so matching fragments are kept.
            viewModel.channels.collectLatest { channels ->
                if (channelTabs.isNullOrEmpty()) {
                    rebuildChannelTabs(channels)
                } else {
                    mergeChannelTabs(channels)
                }

                // Triggers getItemPosition on the adapter so reused fragments move to their new
                // index and dropped ones are removed.
                pagerAdapter?.notifyDataSetChanged()

                val version = viewModel.getChannelVersion2()
                // The manage button and its shadow appear only when the channel version is
                // positive and a user is logged in.
                if (version > 0 && SessionManager.getInstance().isLogin) {
                    vChannelManage.visibility = View.VISIBLE
                    vShadow.visibility = View.VISIBLE
                } else {
                    vChannelManage.visibility = View.GONE
                    vShadow.visibility = View.GONE
                }
                val channelService = CMC.getService(IChannelService::class.java)
                // This collector can show the new-channel notice but never hides it.
                if (channelService.showNewChannelNotice()) {
                    vNewChannelNotice.visibility = View.VISIBLE
                }
            }
        }

        lifecycleScope.launch {
            viewModel.selectedIndex.collectLatest { selectedIndex ->
                selectChannel(selectedIndex)
            }
        }

        lifecycleScope.launch {
            // States beyond the current tab count are skipped, e.g. five states with four tabs
            // leave the fifth unused.
            viewModel.tabs.collect { tabs ->
                tabs.forEachIndexed { index, tabState ->
                    if (index in channelTabs.indices) {
                        channelTabs[index].tabViewHolder.indicatorView?.visibility = if (tabState.showRedDot) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    private fun selectChannel(index: Int) {
        // Animated page change; the titles are also restyled here so a call with the already
        // current index still applies the selected style.
        viewPager?.setCurrentItem(index, true)
        channelTabs.forEachIndexed { pos, holder ->
            context?.let { ctx ->
                holder.tabViewHolder.titleView?.apply {
                    if (index == pos) {
                        setTextColor(ContextCompat.getColor(ctx, R.color.D_HardGray))
                        setTypeface(null, Typeface.BOLD)
                    } else {
                        setTextColor(ContextCompat.getColor(ctx, R.color.D_DarkGray))
                        setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
        }
        updateVisibleChildFragments()
        // Pushes this fragment's own visibility value down to the child now on screen.
        setChannelVisibility(visibility)
    }

    private fun rebuildChannelTabs(channels: List<Channel>) {
        channelTabs.clear()
        // Channels for which createChannelItem returns null get no tab, so tab positions can
        // differ from positions in the channel list.
        channels.forEach { channel ->
            createChannelItem(channel)?.let { channelTabs.add(it) }
        }

        channelTabs.forEachIndexed { index, holder ->
            val titleView = holder.tabViewHolder.itemView
            tabLayout.setCustomTabItem(index, titleView)
            if (titleView is ImpressionView) {
                // Impressions are bound only on a full rebuild; the tab's current index is looked
                // up when the impression fires and reported to onChannelImpression.
                impressionManager.bindEventImpression(
                    SimpleImpressionItem(),
                    titleView,
                    OnVisibilityChangedListener { isImpressed ->
                        onChannelImpression(channelTabs.indexOf(holder), isImpressed)
                    }
                )
            }
            // The pager starts at page 0, so the first tab starts in the selected style.
            if (index == 0) {
                context?.let { ctx ->
                    holder.tabViewHolder.titleView?.apply {
                        setTextColor(ContextCompat.getColor(ctx, R.color.D_HardGray))
                        setTypeface(null, Typeface.BOLD)
                    }
                }
            }
            val layoutParams = holder.tabViewHolder.titleView?.layoutParams as? ConstraintLayout.LayoutParams
            if (index == channelTabs.size - 1) {
                // Converts dp to pixels with rounding, e.g. 28dp at density 3.0 gives 84.5,
                // truncated to 84; the last tab gets the wider trailing margin.
                layoutParams?.rightMargin = (28 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                layoutParams?.rightMargin = (16 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
            holder.tabViewHolder.titleView?.layoutParams = layoutParams
        }
        // Attached after every custom tab item is set so the strip matches channelTabs.
        tabLayout.setupWithViewPager(viewPager)
        viewModel.updateTabs()
    }

    private fun onChannelImpression(index: Int, isImpressed: Boolean) {
        if (isImpressed) {
            viewModel.trackChannelTitleImpression(this, index)
        }
    }

    /**
     * Existing pairs are matched by displayed title text against channel.name and reused with
     * their fragments; unmatched channels get new pairs and pairs with no matching channel are
     * dropped.
     */
    private fun mergeChannelTabs(channels: List<Channel>) {
        val newTabs = mutableListOf<HomeTabPair>()
        channels.forEach { channel ->
            channelTabs.find { it.tabViewHolder.titleView?.text == channel.name }?.let {
                newTabs.add(it)
            } ?: createChannelItem(channel)?.let {
                newTabs.add(it)
            }
        }

        channelTabs.clear()
        channelTabs.addAll(newTabs)

        // Tab items and margins are reapplied because positions may have shifted; the first-tab
        // styling done on rebuild is not repeated here.
        channelTabs.forEachIndexed { index, holder ->
            val titleView = holder.tabViewHolder.itemView
            tabLayout.setCustomTabItem(index, titleView)
            tabLayout.setupWithViewPager(viewPager)
            val layoutParams = holder.tabViewHolder.titleView?.layoutParams as? ConstraintLayout.LayoutParams
            if (index == channelTabs.size - 1) {
                layoutParams?.rightMargin = (28 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                layoutParams?.rightMargin = (16 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
            holder.tabViewHolder.titleView?.layoutParams = layoutParams
        }
    }

    private fun createTabHolder(channel: Channel): ChannelTabViewHolder? {
        // Returns null when the fragment has no activity, which makes createChannelItem return
        // null and skip the channel.
        return activity?.let { activity ->
            val view = LayoutInflater.from(activity).inflate(R.layout.biz_stage_sub_tab_item_layout, tabLayout.lineHolder, false)
            UIUtils.detachFromParent(view)
            ChannelTabViewHolder(view).apply {
                titleView = itemView.findViewById(R.id.tv_title)
                redDotView = itemView.findViewById(R.id.tv_notice_count)
                indicatorView = itemView.findViewById(R.id.v_red_dot)
                titleView?.text = channel.name
                titleView?.setTextSize(15f)
            }
        }
    }

    private fun createChannelItem(channel: Channel): HomeTabPair? {
        val tabViewHolder = createTabHolder(channel)
        // channel.type picks the factory service; types 1 and 7 share the channel tab, and any
        // other unlisted type yields null so the channel gets no tab.
        val fragment: BaseFragment? = when (channel.type) {
            0 -> {
                val iFeedService = CMC.getService(IFeedService::class.java)
                iFeedService.createDiscoverTab(this) as? BaseFragment
            }
            1, 7 -> {
                CMC.getService(IFeedService::class.java).createChannelTab(this, channel, null, true) as? BaseFragment
            }
            3 -> {
                CMC.getService(IFeedService::class.java).createVideoTab(this, channel) as? BaseFragment
            }
            2 -> {
                CMC.getService(IBangumiService::class.java).createBangumiFragment(channel, "stay_segment")
            }
            6 -> {
                CMC.getService(IFeedService::class.java).createGroupTab(this) as? BaseFragment
            }
            8 -> {
                CMC.getService(IWebService::class.java).getWebFeedFragment(this, channel) as? BaseFragment
            }
            else -> null
        }
        // Registers this fragment as the child's next handler.
        fragment?.setNextHandler(this)
        // A pair exists only when both the tab view and the fragment were created.
        return if (tabViewHolder != null && fragment != null) HomeTabPair(tabViewHolder, fragment) else null
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Page 0 reports "home"; other pages report "hot" only when the child's own page name is
        // "hot", otherwise "channel".
        var pageInfo = PageInfo.create("channel")
        viewPager?.currentItem?.let { currentItem ->
            if (currentItem == 0) {
                // 首页
                pageInfo = PageInfo.create("home")
            } else {
                channelTabs.safeGet(currentItem)?.fragment?.let { fragment ->
                    if (fragment.getCurrentPageInfo()?.pageName == "hot") {
                        pageInfo = PageInfo.create("hot")
                    }
                }
            }
        }
        return pageInfo
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; unlike observeChannels,
     * the channel version is not checked here.
     */
    @Subscribe
    fun onAuthCredential(event: AuthCredential) {
        vChannelManage.visibility = View.VISIBLE
        vShadow.visibility = View.VISIBLE
    }

    @Subscribe
    fun onAuthMarker(event: AuthMarker) {
        vChannelManage.visibility = View.GONE
        vShadow.visibility = View.GONE
    }

    /**
     * Delivered on the main thread because selectChannel changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedRecord(event: FeedRecord) {
        val feedId = event.feedId
        val title = event.title
        // Records with a negative feed id or empty title are ignored, and a negative index from
        // the ViewModel means no matching channel.
        if (feedId < 0 || title.isEmpty()) return
        val index = viewModel.findChannelIndex(feedId, title)
        if (index >= 0) {
            selectChannel(index)
        }
    }

    /**
     * Compares by identity, so only the exact fragment instance held in channelTabs matches;
     * returns -1 when none does.
     */
    private fun indexOfFragment(fragment: Fragment): Int {
        for (i in channelTabs.indices) {
            if (channelTabs[i].fragment === fragment) return i
        }
        return -1
    }

    /**
     * Reads channelTabs live, so changes made by rebuild or merge take effect on the next
     * notifyDataSetChanged.
     */
    inner class ChannelPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = channelTabs.size

        override fun getItem(position: Int): Fragment = channelTabs[position].fragment

        /**
         * FragmentPagerAdapter uses this id to tag the fragment it adds, so a pair reused by a
         * merge keeps finding its fragment while its hash code stays the same.
         */
        override fun getItemId(position: Int): Long = channelTabs[position].hashCode().toLong()

        /**
         * After notifyDataSetChanged a fragment still in channelTabs moves to its new index; any
         * other object returns POSITION_NONE and is removed from the pager.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (`object` is Fragment) {
                val idx = indexOfFragment(`object`)
                if (idx >= 0) return idx
            }
            return POSITION_NONE
        }
    }
}
