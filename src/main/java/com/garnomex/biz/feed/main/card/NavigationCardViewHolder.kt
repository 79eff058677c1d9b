/*
 * Shows a Feed's banner list as a row of navigation entries, each with a cover, a title, click
 * handling and impression tracking. When there are five or fewer banners, they go into a fixed
 * ConstraintLayout with five slots. When there are more, they go into a scrollable LinearLayout,
 * which inflates extra entries as needed and never drops them. Entry sizes and spacing come from
 * the real screen width and are computed lazily, once per holder. bindFeed must store the feed
 * before updateLayout runs, because layout and binding both read it back from data.
 */
package com.garnomex.biz.feed.main.card

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.facebook.imagepipeline.common.ResizeOptions

class NavigationCardViewHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {

        /**
         * This is the fraction of the real screen width used as the side length of every cover and
         * the width of every entry.
         */
        const val SCREEN_WIDTH_RATIO = 0.08533333333333333

        /**
         * The view is inflated against parent without being attached, so it gets the parent's
         * layout params while the RecyclerView stays in charge of adding it.
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): NavigationCardViewHolder {
            return NavigationCardViewHolder(
                inflater.inflate(
                    R.layout.biz_feed_channel_navigation_card_v2,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * One manager is shared by every banner entry. bindBanner registers the entries, and
     * onVisibilityChanged pauses or resumes them together.
     */
    private val impressionManager = SimpleImpressionManager()
    /**
     * This is computed once per holder on first use. For example, a 1080 px wide screen gives
     * (1080 * 0.08533).toInt() = 92.
     */
    private val navigationSizeLazy = lazy {
        val screenWidth = UIUtils.getRealScreenWidth(App.context())
        (screenWidth * SCREEN_WIDTH_RATIO).toInt()
    }
    /**
     * Images are resized to a square matching the cover size, so decoded bitmaps fit the cover
     * view.
     */
    private val coverImageOptionsLazy = lazy {
        val navigationSize = getNavigationSize()
        val imageOptions = CommonImageOptions()
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(navigationSize))
        imageOptions
    }
    /**
     * This is the left margin between scrollable entries: the screen width, minus a 20dp margin,
     * five entries and a quarter entry, divided by five. For example, at 1080 px and density 3:
     * margin 60, size 92, so (1080 - 60 - 460 - 23) / 5 = 107.
     */
    private val itemWidthLazy = lazy {
        val screenWidth = UIUtils.getRealScreenWidth(App.context())
        // Converts dp to px with rounding: add 0.5, then truncate.
        val margin = (20f * App.context().resources.displayMetrics.density + 0.5f).toInt()
        val navigationSize = getNavigationSize()
        (screenWidth - margin - navigationSize * 5 - navigationSize / 4) / 5
    }

    private val cannotScrollNavigationContainer: ConstraintLayout =
        itemView.findViewById(R.id.cannot_scroll_navigation_container)
    /**
     * This list is filled during construction, so cannotScrollNavigationContainer must be declared
     * above it. The layout must contain navigation_1 through navigation_5.
     */
    private val cannotScrollNavigationViews = mutableListOf<NavigationViewPair>().apply {
        add(bindNavigationView(cannotScrollNavigationContainer, R.id.navigation_1))
        add(bindNavigationView(cannotScrollNavigationContainer, R.id.navigation_2))
        add(bindNavigationView(cannotScrollNavigationContainer, R.id.navigation_3))
        add(bindNavigationView(cannotScrollNavigationContainer, R.id.navigation_4))
        add(bindNavigationView(cannotScrollNavigationContainer, R.id.navigation_5))
    }

    private val scrollableNavigationContainer: LinearLayout =
        itemView.findViewById(R.id.scrollable_navigation_container)
    /**
     * The list starts with six entries, and addNavigationViews appends more. It never shrinks, so
     * entries that are not needed are hidden instead of removed.
     */
    private val scrollableNavigationViews: MutableList<NavigationViewPair> = mutableListOf<NavigationViewPair>().apply {
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_1))
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_2))
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_3))
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_4))
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_5))
        add(bindNavigationView(scrollableNavigationContainer, R.id.navigation_6))
    }

    override fun bindData(o: Any?) {
        bindFeed(o as Feed)
    }

    private fun getNavigationSize(): Int {
        return navigationSizeLazy.value
    }

    private fun getCoverImageOptions(): CommonImageOptions {
        return coverImageOptionsLazy.value
    }

    private fun getItemWidth(): Int {
        return itemWidthLazy.value
    }

    /**
     * Only the entry's width and the cover's width and height are forced to the navigation size.
     * The entry's height stays as the layout defines it.
     */
    private fun bindNavigationView(container: View, containerId: Int): NavigationViewPair {
        val navigationView = container.findViewById<ImpressionConstraintLayout>(containerId)
        navigationView.layoutParams.width = getNavigationSize()
        val coverView = navigationView.findViewById<BcyImageView>(R.id.iv_navigation_cover)
        coverView.layoutParams.width = getNavigationSize()
        coverView.layoutParams.height = getNavigationSize()
        val titleView: TextView = navigationView.findViewById(R.id.tv_navigation_title)
        return NavigationViewPair(navigationView, coverView, titleView)
    }

    fun bindFeed(feed: Feed) {
        super.bindData(feed)
        updateLayout()
    }

    /**
     * A missing feed, banner detail or banner list counts as zero banners, which hides the whole
     * item. The top padding is 18dp at adapter position 0 and 4dp everywhere else.
     */
    private fun updateLayout() {
        val feed = data as Feed?
        val navigationCount = feed?.bannerDetail?.banners?.size ?: 0
        val marginTop = if (adapterPosition == 0) {
            (18 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        } else {
            (4 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        }
        when {
            navigationCount <= 0 -> {
                itemView.visibility = View.GONE
            }
            else -> {
                itemView.visibility = View.VISIBLE
                when {
                    // Five or more banners get 20dp of side padding on the fixed container, and
                    // fewer banners get 28dp.
                    navigationCount >= 5 -> {
                        val horizontalMargin = (20 * App.context().resources.displayMetrics.density + 0.5f).toInt()
                        cannotScrollNavigationContainer.setPadding(
                            horizontalMargin,
                            marginTop,
                            horizontalMargin,
                            0
                        )
                    }
                    else -> {
                        val horizontalMargin = (28 * App.context().resources.displayMetrics.density + 0.5f).toInt()
                        cannotScrollNavigationContainer.setPadding(
                            horizontalMargin,
                            marginTop,
                            horizontalMargin,
                            0
                        )
                    }
                }
                when {
                    // One to five banners use the fixed slots. Six or more use the scrollable row.
                    navigationCount <= 5 -> {
                        // 不需要滚动
                        cannotScrollNavigationContainer.visibility = View.VISIBLE
                        scrollableNavigationContainer.visibility = View.GONE
                        bindFixedNavigationItems()
                    }
                    else -> {
                        // 需要滚动
                        cannotScrollNavigationContainer.visibility = View.GONE
                        scrollableNavigationContainer.visibility = View.VISIBLE
                        // This passes the shortfall, not a total. For example, 8 banners with 6
                        // existing views adds 2, while 6 banners adds 0.
                        addNavigationViews(navigationCount - scrollableNavigationViews.size)
                        scrollableNavigationViews.take(navigationCount)
                            .map { it.getContainerView() }
                            .forEachIndexed { index, navigationView ->
                                navigationView.visibility = View.VISIBLE
                                // The first entry keeps no left margin. Every later entry gets
                                // getItemWidth() as its left margin.
                                if (index != 0) {
                                    val layoutParams = navigationView.layoutParams as? ViewGroup.MarginLayoutParams
                                    layoutParams?.setMargins(getItemWidth(), 0, 0, 0)
                                }
                            }
                        // Entries left over from an earlier feed with more banners are hidden,
                        // because the list keeps them.
                        scrollableNavigationViews.drop(navigationCount)
                            .map { it.getContainerView() }
                            .forEach {
                                it.visibility = View.GONE
                            }
                        bindScrollableNavigationItems()
                    }
                }
            }
        }
    }

    /**
     * New views are appended to the container and to scrollableNavigationViews in the same order,
     * so index i in the list matches the i-th view shown. A count of zero or less adds nothing.
     */
    private fun addNavigationViews(navigationCount: Int) {
        if (navigationCount <= 0) {
            return
        }
        for (i in 0 until navigationCount) {
            val navigationView = LayoutInflater.from(context)
                .inflate(R.layout.biz_feed_channel_navigation, scrollableNavigationContainer, false) as ImpressionConstraintLayout
            navigationView.layoutParams.width = getNavigationSize()
            scrollableNavigationContainer.addView(navigationView)
            val coverView = navigationView.findViewById<BcyImageView>(R.id.iv_navigation_cover)
            coverView.layoutParams.width = getNavigationSize()
            coverView.layoutParams.height = getNavigationSize()
            val titleView = navigationView.findViewById<TextView>(R.id.tv_navigation_title)
            scrollableNavigationViews.add(NavigationViewPair(navigationView, coverView, titleView))
        }
    }

    private fun bindFixedNavigationItems() {
        val banners = (data as Feed?)?.bannerDetail?.banners ?: return
        // With exactly four banners, the middle slot (index 2) is hidden, so banners 0 to 3 land
        // in slots 0, 1, 3 and 4. Any other count shows that slot again.
        if (banners.size == 4) {
            cannotScrollNavigationViews[2].getContainerView().visibility = View.GONE
        } else {
            cannotScrollNavigationViews[2].getContainerView().visibility = View.VISIBLE
        }
        // The visibility filter must run after slot 2 is toggled, so that banners map only to the
        // slots left showing.
        cannotScrollNavigationViews.filter { it.getContainerView().visibility == View.VISIBLE }
            .take(banners.size)
            .forEachIndexed { index, navigationViewPair ->
                bindBanner(navigationViewPair, banners[index])
            }
    }

    private fun bindScrollableNavigationItems() {
        val banners = (data as Feed?)?.bannerDetail?.banners ?: return
        val size = banners.size
        // This relies on updateLayout having already added enough views for the banner count.
        scrollableNavigationViews.take(size)
            .forEachIndexed { index, navigationViewPair ->
                bindBanner(navigationViewPair, banners[index])
            }
    }

    /**
     * Each bind replaces the click listener and registers a new impression item for the entry's
     * container.
     */
    private fun bindBanner(navigationViewPair: NavigationViewPair, banner: Banner) {
        XImageLoader.getInstance().displayImage(
            banner.cover,
            navigationViewPair.getCoverView(),
            getCoverImageOptions()
        )
        navigationViewPair.getTitleView().text = banner.title
        // The entrance is recorded before the deep link opens. A null link opens nothing, but the
        // click event is still logged.
        navigationViewPair.getContainerView().setOnClickListener {
            EntranceManager.getInstance().setEntrance("channel_guide_banner", this)
            banner.link?.let { link -> DeepLinkDispatcher2.openDeepLink(context, Uri.parse(link), true) }
            EventLogger.log(this, Event.create("banner_click"))
        }
        impressionManager.bindEventImpression(
            SimpleImpressionItem(),
            navigationViewPair.getContainerView(), OnVisibilityChangedListener { visible ->
                if (visible) {
                    EventLogger.log(this, Event.create("banner_impression"))
                }
            })
    }

    /**
     * Changes caused by a resume are ignored here. Only other visibility changes pause or resume
     * impressions.
     */
    override fun onVisibilityChanged(visible: Boolean, fromResume: Boolean) {
        super.onVisibilityChanged(visible, fromResume)
        if (fromResume) {
            return
        }
        if (visible) {
            impressionManager.resumeImpressions()
        } else {
            impressionManager.pauseImpressions()
        }
    }

    /**
     * These two fixed params are added after the superclass has handled the event.
     */
    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        event.addParams("banner_impression_type", "guide_banner")
        event.addParams("position","channel_guide_banner")
    }

    /**
     * Holds the container, cover and title views for one navigation entry, exposed through
     * getters.
     */
    private data class NavigationViewPair(
        private val container: ImpressionConstraintLayout,
        private val ivCover: BcyImageView,
        private val tvTitle: TextView
    ) {
        fun getContainerView(): ImpressionConstraintLayout {
            return container
        }

        fun getCoverView(): BcyImageView {
            return ivCover
        }

        fun getTitleView(): TextView {
            return tvTitle
        }
    }
}
