/*
 * Splits the video detail area into pager pages, each an inflated refresh layout holding a
 * RecyclerView, and forwards host callbacks to child sections: a VideoRecommendSection for page 0
 * and a VideoCommentSection for page 1. The pages and children exist only after onComplexLoaded.
 * Lifecycle events that arrive earlier are queued, then replayed in arrival order once the pages
 * are built. Video events are handled here first and then passed to both children. Selecting page
 * 1 tracks a comment visit unless a delayed go-to-comment switch began within the last 300 ms.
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
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.monitor.fps.IFpsMonitorPage
import com.garnomex.lib.videocore.event.VideoEvent

/**
 * 封装包含视频和评论的 tab 控制逻辑
 */
class VideoTabSection(
    private val tabLayout: BcyTabLayout, private val viewPager: BCYViewPager
) : BaseSection() {
    /**
     * Created by setupPage, and null until onComplexLoaded, which is why every forward uses a safe
     * call.
     */
    private var videoSection: BaseSection? = null
    private var commentSection: VideoCommentSection? = null

    /**
     * Indexed by page position. setupPage fills it and the adapter's instantiateItem reads it.
     */
    private val pageViews = arrayOfNulls<View>(2)

    private val pendingEvents = ArrayList<Pair<Lifecycle.Event, Bundle?>>()

    /**
     * Stays false for 300 ms after a go-to-comment event whose first argument is false. While it
     * is false, selecting page 1 does not call trackGoComment.
     */
    private var commentReady = true

    /**
     * Set once onComplexLoaded has built the pages; lifecycle events are queued until then.
     */
    private var pagesBuilt = false

    /**
     * Unlike onEvent, this does not call super. Each event goes either to the queue or to the
     * children.
     */
    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        if (!pagesBuilt) {
            pendingEvents.add(Pair(event, bundle))
        } else {
            videoSection?.onLifecycleEvent(event, bundle)
            commentSection?.onLifecycleEvent(event, bundle)
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "vd_event_go_to_comment" -> {
                // Only a Boolean first argument can turn this off. Args [false] start the 300 ms
                // window; [] or ["x"] give true and switch with no delay.
                val showImmediately = if (event.args.isNotEmpty()) {
                    try {
                        event.args[0] as? Boolean ?: true
                    } catch (e: Exception) {
                        true
                    }
                } else {
                    true
                }

                if (!showImmediately) {
                    // 300ms 内切到评论 tab 不触发评论加载
                    commentReady = false
                    // Each event posts its own reset. The flag returns to true when the earliest
                    // pending timer fires.
                    BcyHandlers.main().postDelayed({
                        commentReady = true
                    }, 300L)
                }

                // This must come after the flag is set, because the page listener from setupPager
                // checks commentReady when page 1 is selected.
                viewPager.currentItem = 1
            }
            "vd_event_comment_count_changed" -> {
                // A missing or non-Int first argument gives -1.
                val count = if (event.args.isNotEmpty()) {
                    try {
                        event.args[0] as? Int ?: -1
                    } catch (e: Exception) {
                        -1
                    }
                } else {
                    -1
                }
                onCommentCountChanged(count)

            }
        }

        // Forwarding happens after the local handling, including for the two names handled above.
        videoSection?.onEvent(event)
        commentSection?.onEvent(event)
    }


    override fun onComplexLoaded(complex: Complex) {
        if (CommentUtils.isStatusVisible(complex)) {
            tabLayout.visibility = View.VISIBLE
            onCommentCountChanged(complex.reply_count)
        } else {
            tabLayout.visibility = View.GONE
        }

        // One page is built per tab name. Only indices 0 and 1 create a child section, so which
        // sections exist depends on how many names VideoTabNames supplies.
        VideoTabNames.tabNames.forEachIndexed { index, _ ->
            setupPage(index)
        }
        // This is set before the replay so that a lifecycle event raised during it is forwarded
        // directly, rather than appended to the list being iterated.
        pagesBuilt = true

        if (pendingEvents.isNotEmpty()) {
            //重放上一次的onLifecycleEvent
            pendingEvents.forEach {
                videoSection?.onLifecycleEvent(it.first, it.second)
                commentSection?.onLifecycleEvent(it.first, it.second)
            }
            pendingEvents.clear()
        }

        // The adapter is installed only after pageViews is filled, because instantiateItem reads
        // from it.
        setupPager()

        videoSection?.onComplexLoaded(complex)
        commentSection?.onComplexLoaded(complex)
    }

    /**
     * Unlike onComplexLoaded, this builds no pages and sets no adapter. It only updates the tab
     * visibility and forwards the complex.
     */
    override fun onComplexChanged(complex: Complex) {
        if (CommentUtils.isStatusVisible(complex)) {
            tabLayout.visibility = View.VISIBLE
            onCommentCountChanged(complex.reply_count)
        } else {
            tabLayout.visibility = View.GONE
        }

        videoSection?.onComplexChanged(complex)
        commentSection?.onComplexChanged(complex)
    }

    private fun onCommentCountChanged(commentCount: Int) {
    }

    private fun setupPager() {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return VideoTabNames.tabNames.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getTabName(position)
            }

            fun getTabName(position: Int): String {
                return VideoTabNames.tabNames[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // If no view was built for this position, a bare Object is returned and nothing is
                // added to the container.
                val view = pageViews[position] ?: return Object()
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    loadCommentIfReady()
                }
                // Page 1 sends false and every other page sends true.
                sendEvent("enable_endpage_countdown", position != 1)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        tabLayout.setupWithViewPager(viewPager, 1)
    }

    private fun loadCommentIfReady() {
        if (commentReady) {
            commentSection?.trackGoComment()
        }
    }

    private fun setupPage(index: Int) {
        val pageLayout = createPageLayout()
        // If the inflated root is not a BcyRefreshLayout, or has no RecyclerView with this id, the
        // page slot stays null and no child section is created.
        val refreshLayout = pageLayout as? BcyRefreshLayout ?: return
        val recyclerView = refreshLayout.findViewById<View>(R.id.video_bottom_rv)
        val bottomRv = recyclerView as? RecyclerView ?: return

        val context = bottomRv.context
        // Scroll frame rate is monitored only when the view's context implements IFpsMonitorPage.
        if (context is IFpsMonitorPage) {
            bottomRv.addOnScrollListener(FpsPageScrollListener(context))
        }
        refreshLayout.isFocusable = false
        refreshLayout.isFocusableInTouchMode = false

        pageViews[index] = refreshLayout

        if (index == 0) {
            val videoSection = VideoRecommendSection(bottomRv)
            // Each child is chained to this section as its next handler and shares this section's
            // host.
            videoSection.setNextHandler(this)
            videoSection.attachHost(host)
            this.videoSection = videoSection
        } else if (index == 1) {
            val commentSection = VideoCommentSection(refreshLayout, bottomRv)
            commentSection.setNextHandler(this)
            commentSection.attachHost(host)
            this.commentSection = commentSection
        }
    }

    private fun createPageLayout(): View {
        // With a null parent, the root's XML layout params are not applied. The pager adds the
        // view later, in instantiateItem.
        return LayoutInflater.from(viewPager.context).inflate(
            R.layout.item_video_layout_recycler, null, false
        )
    }
}
