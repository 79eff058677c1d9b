/*
 * Hosts a two-page pager under a tab strip: an intro page and a comment page, each a child section
 * on its own inflated refresh layout. Lifecycle events that arrive before onComplexLoaded are
 * queued, then replayed once the children exist; after that, lifecycle and video events go
 * straight to both children. onComplexLoaded shows or hides the tabs, creates both sections,
 * replays the queue and installs the adapter before passing the data down. Comment count changes
 * rewrite the second title in the shared VideoTabNames2 array. Selecting the comment page tracks a
 * go-to-comment action unless a 300 ms guard is active.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.biz.item.detail.view.section.video.VideoTabNames2.tabNames
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.monitor.fps.IFpsMonitorPage
import com.garnomex.lib.videocore.event.VideoEvent

class VideoTabSection2(private val tabLayout: BcyTabLayout, private val viewPager: BCYViewPager) : BaseSection() {

    private val tabViews = arrayOfNulls<View>(2) // 只有两种tab， 简介页和评论页
    private val pendingEvents = mutableListOf<Pair<Lifecycle.Event, Bundle?>>()

    private var introSection: VideoRecommendSection2? = null
    private var commentSection: VideoCommentSection? = null

    private var commentTabReady: Boolean = true //跳转到评论tab 有300ms保护时间，不触发评论页的曝光

    private var sectionsCreated = false

    override fun onLifecycleEvent(lifecycle: Lifecycle.Event, bundle: Bundle?) {
        // Until onComplexLoaded has created the child sections, the event is queued instead of
        // dropped.
        if (!sectionsCreated) {
            pendingEvents.add(Pair(lifecycle, bundle))
        } else {
            introSection?.onLifecycleEvent(lifecycle, bundle)
            commentSection?.onLifecycleEvent(lifecycle, bundle)
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "vd_event_go_to_comment" -> {
                // A missing or non-Boolean first argument counts as a scroll. Only an explicit
                // false starts the guard window.
                val fromScroll = if (event.args.size > 0) event.args[0] as? Boolean ?: true else true
                if (!fromScroll) { //不是滑动过去的
                    commentTabReady = false
                    BcyHandlers.main().postDelayed({ commentTabReady = true }, 300)
                }
                // Setting page 1 fires onPageSelected. Inside the 300 ms window commentTabReady is
                // still false, so that selection sends no go-to-comment track.
                viewPager.currentItem = 1
            }
            "vd_event_comment_count_changed" -> {
                // A missing or non-Int argument becomes -1, which updateCommentTabTitle ignores,
                // so the title stays as it was.
                val commentCount = if (event.args.size > 0) event.args[0] as? Int ?: -1 else -1
                updateCommentTabTitle(commentCount)
            }
        }
        // Every event reaches both children after this section's own handling, whatever its name.
        introSection?.onEvent(event)
        commentSection?.onEvent(event)
    }

    override fun onComplexLoaded(complex: Complex) {
        if (CommentUtils.isStatusVisible(complex)) {
            tabLayout.visibility = View.VISIBLE
            updateCommentTabTitle(complex.reply_count)
        } else {
            tabLayout.visibility = View.GONE
        }
        // Each title gets one section, so index 0 is the intro and 1 is the comments. If inflation
        // or the list lookup fails, that index is skipped and its tabViews slot stays null.
        for (i in 0 until tabNames.size) {
            createTabSection(i)
        }
        sectionsCreated = true
        // Queued events are replayed in arrival order, each to both children, and then the queue
        // is emptied.
        if (pendingEvents.isNotEmpty()) {
            pendingEvents.forEach {
                introSection?.onLifecycleEvent(it.first, it.second)
                commentSection?.onLifecycleEvent(it.first, it.second)
            }
            pendingEvents.clear()
        }
        // The adapter is installed only after the sections exist, because instantiateItem reads
        // tabViews.
        setupViewPager()
        // The children receive the data only after the queued lifecycle events have been replayed
        // to them.
        introSection?.onComplexLoaded(complex)
        commentSection?.onComplexLoaded(complex)
    }

    override fun onComplexChanged(complex: Complex) {
        if (CommentUtils.isStatusVisible(complex)) {
            tabLayout.visibility = View.VISIBLE
            updateCommentTabTitle(complex.reply_count)
        } else {
            tabLayout.visibility = View.GONE
        }
        introSection?.onComplexChanged(complex)
        commentSection?.onComplexChanged(complex)
    }

    private fun updateCommentTabTitle(commentCount: Int) {
        // A negative count leaves the title unchanged. Zero shows the plain comment label, and a
        // count of 12, for example, fills the comment_num format with 12.
        if (commentCount < 0) {
            return
        }
        if (commentCount > 0) {
            // The title is written into the shared array, so getPageTitle returns the updated text
            // as well as the tab.
            tabNames[1] = App.context().getString(R.string.comment_num, commentCount)
        } else {
            tabNames[1] = App.context().getString(R.string.comment)
        }
        tabLayout.setTabText(1, tabNames[1])
    }

    private fun setupViewPager() {
        viewPager.adapter = object : PagerAdapter() {

            override fun getPageTitle(position: Int): String {
                return tabNames[position]
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return tabNames.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = tabViews[position]
                // 页面 view 尚未创建时返回占位对象
                if (view == null) {
                    return Any()
                }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Selecting the comment page sends false to enable_endpage_countdown, and any other
            // page sends true.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    refreshCommentIfReady()
                }
                sendEvent("enable_endpage_countdown", position != 1)
            }
        })
        tabLayout.setupWithViewPager(viewPager, 1)
    }

    private fun createTabSection(index: Int) {
        // Each page gets its own inflated layout. A root that is not a BcyRefreshLayout, or one
        // without the list, stops creation for this index.
        val view = inflateContentView() as? BcyRefreshLayout ?: return
        val recyclerView = view.findViewById<View>(R.id.video_bottom_rv) as? RecyclerView ?: return
        val activity = recyclerView.context
        // Scroll frame rates are recorded only when the list's context implements the FPS monitor
        // page interface.
        if (activity is IFpsMonitorPage) {
            recyclerView.addOnScrollListener(FpsPageScrollListener(activity))
        }
        tabViews[index] = view
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        when (index) {
            0 -> {
                introSection = VideoRecommendSection2(recyclerView)
                // Each child section sets this section as its next handler and attaches to the
                // same host.
                introSection?.setNextHandler(this)
                introSection?.attachHost(host)
            }
            1 -> {
                commentSection = VideoCommentSection(view, recyclerView)
                commentSection?.setNextHandler(this)
                commentSection?.attachHost(host)
            }
        }
    }

    private fun inflateContentView(): View {
        // The layout is inflated without a parent; the pager adds it to its container in
        // instantiateItem.
        return LayoutInflater.from(viewPager.context).inflate(R.layout.item_video_layout_recycler, null, false)
    }

    /**
     * The track is skipped while the 300 ms guard set by a non-scroll go-to-comment event is
     * active.
     */
    private fun refreshCommentIfReady() {
        if (commentTabReady) {
            commentSection?.trackGoComment()
        }
    }
}
