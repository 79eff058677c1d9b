/*
 * Presents comic pages through a ComicView and its ComicRecyclerView, keeping one ComicItem list
 * that both the page adapter and the strip adapter read. A builder collects the view, context,
 * read mode, edge views and listeners, and the constructor copies them, routes image taps to the
 * recycler's click zones and installs both adapters. Changing the read mode records the old mode,
 * notifies the mode listener, rebinds the tap zones and then rearranges the view's adapters in
 * applyReadMode. Edge adapters live in nullable fields, and the methods that set or clear some of
 * them call applyReadMode so the current mode picks the change up.
 */
package com.garnomex.comic

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.comic.model.ComicItem
import com.garnomex.comic.widget.ComicAdapter
import com.garnomex.comic.widget.ComicRecyclerView
import com.garnomex.comic.widget.EdgeAdapter
import com.garnomex.comic.widget.HeadListener
import com.garnomex.comic.widget.LastItemListener
import com.garnomex.comic.widget.ScaleListener
import com.garnomex.comic.widget.TailListener
import com.garnomex.comic.widget.ZoomImageView
import com.bytedance.article.common.impression.ImpressionManager
import kotlin.math.min

class ComicPager private constructor(builder: ComicPagerBuilder) : ComicController {

    companion object {
        /**
         * Shared by every pager because it sits in the companion object. The default loader loads
         * nothing and reports loading as disabled until updateDepend replaces it.
         */
        var depend = object : ComicImageLoader {
            override fun loadImage(imageView: ImageView, imageInfo: ComicItem, imageLoadCallback: ComicImageLoader.ImageLoadCallback) {}
            override fun isLoadEnabled(): Boolean {
                return false
            }
        }


        /**
         * Replaces the loader for all pagers at once, including ones that already exist.
         */
        fun updateDepend(comicDepend: ComicImageLoader) {
            depend = comicDepend
        }
    }

    private val comicView: ComicView
    private val context: Context
    /**
     * The same list object is handed to both adapters, so any change here changes what both of
     * them show. The adapter must be notified after each change, as setItems, appendItems and
     * setHeaderItems do.
     */
    private val items = ArrayList<ComicItem>()

    private var readMode: ReadModeEnum

    private var nextClickListener: ComicController.NextClickListener? = null
    private var previousClickListener: ComicController.PreviousClickListener? = null
    private var middleClickListener: ComicController.MiddleClickListener? = null

    private val recyclerView: ComicRecyclerView
    private val horizontalAdapter: ComicAdapter
    private val stripAdapter: ComicAdapter

    /**
     * Stays null until the first setReadMode call. applyReadMode reads it to decide whether the
     * position needs the header offset added.
     */
    private var previousReadMode: ReadModeEnum? = null

    /**
     * The page-mode edge adapters are built from one view in addFooterView and cleared together in
     * scrollToTop.
     */
    private var rightPageAdapter: EdgeAdapter? = null
    private var leftPageAdapter: EdgeAdapter? = null
    private var horizontalHeaderAdapter: EdgeAdapter? = null

    /**
     * Can be any RecyclerView adapter, taken from a RecyclerView in addHeaderView or passed in
     * through setAdapter.
     */
    private var stripHeaderAdapter: RecyclerView.Adapter<*>? = null
    private var stripFooterAdapter: EdgeAdapter? = null

    private var modeChangedListener: ComicController.ReadModeListener? = null

    /**
     * Remembered so that strip mode can restore scaling after page modes have forced it off.
     */
    private var scaleEnabled: Boolean = false

    /**
     * The context is assigned before addHeaderView runs because EdgeAdapter needs it. The
     * constructor does not call applyReadMode, so the edge adapters are only placed on the view by
     * a later setReadMode or by a method that reapplies the mode.
     */
    init {
        this.comicView = builder.getComicView()
        this.context = builder.getContext()
        this.readMode = builder.getReadMode()

        // The builder's strip footer view goes through addHeaderView, so it ends up as
        // stripHeaderAdapter.
        addHeaderView(builder.getStripFooter())

        nextClickListener = builder.getNextClickListener()
        previousClickListener = builder.getPreviousClickListener()
        middleClickListener = builder.getMiddleClickListener()

        recyclerView = comicView.comicRecyclerView
        // The page adapter is always created with FLIP_RIGHT, whatever read mode the builder
        // holds.
        horizontalAdapter = ComicAdapter(context, items, ReadModeEnum.FLIP_RIGHT)
        stripAdapter = ComicAdapter(context, items)

        // Tap coordinates go to the recycler's handleClick. The recycler also holds the zone
        // callbacks that applyClickListeners assigns.
        horizontalAdapter.setSingleTapListener(object : ZoomImageView.OnSingleTapListener {
            override fun onSingleTap(event: MotionEvent) {
                recyclerView.handleClick(event.x, event.y)
            }
        })
        stripAdapter.setSingleTapListener(object : ZoomImageView.OnSingleTapListener {
            override fun onSingleTap(event: MotionEvent) {
                recyclerView.handleClick(event.x, event.y)
            }
        })


        comicView.setHorizontalAdapter(this.horizontalAdapter)
        comicView.setStripAdapter(this.stripAdapter)
        setTailListener(builder.getTailListener())
        setHeadListener(builder.getHeadListener())
        setOnPagerScrolledListener(builder.getPagerScrolledListener())
        setPositionListener(builder.getScrollListener())
        setReadModeListener(builder.getModeChangedListener())
        // A single right-footer view builds both the left and the right page adapters.
        addFooterView(builder.getRightFooter())
        // Binds the tap zones for the read mode taken from the builder.
        applyClickListeners()
    }

    override fun getComicView(): ComicView {
        return this.comicView
    }

    override fun setTailListener(listener: TailListener?) {
        comicView.setOnTailListener(listener)
    }


    override fun setLastItemListener(listener: LastItemListener) {
        comicView.setLastItemListener(listener)
    }

    override fun setHeadListener(listener: HeadListener?) {
        comicView.setOnHeadListener(listener)
    }


    override fun getCurrentPosition(): Int {
        return comicView.currentPosition
    }

    override fun getCurrentLastPosition(): Int {
        // Gives the index field of the current item, or 0 when the list is empty.
        return currentItem?.index ?: 0
    }

    override fun getPageCount(): Int {
        // Converts the adapter position to a data index and clamps it to the last item. For
        // example, a last position of 7 with 1 header and 5 items gives min(6, 4) = 4.
        return min(comicView.currentLastPosition - comicView.headerCount, items.size - 1)
    }

    override fun isLoading(): Boolean {
        val item = currentItem ?: return false
        // Compares the header-adjusted last position with the current item's status minus one. For
        // example, a last position of 5, 1 header and status 4 gives 4 >= 3, which is true. With
        // no items it returns false.
        return comicView.currentLastPosition - comicView.headerCount >= item.status - 1
    }

    override fun isLoadingMore(): Boolean {
        return comicView.isBottomReached
    }

    override fun getRecyclerView(): RecyclerView {
        return this.recyclerView
    }

    override fun setCurrentPosition(value: Int) {
        comicView.setLoadUpTop(value)
    }

    override fun setHeaderCount(value: Int) {
        comicView.setLoadDownBottom(value)
    }

    override fun setEmptyText(s: CharSequence) {
        comicView.setLoadUpText1(s)
    }

    override fun setLoadingText(s: CharSequence) {
        comicView.setLoadUpText2(s)
    }

    override fun setErrorText(s: CharSequence) {
        comicView.setLoadDownText1(s)
    }

    override fun setTitleText(s: CharSequence) {
        comicView.setLoadDownText2(s)
    }

    override fun setLoadUpListener(listener: ComicController.LoadUpListener) {
        comicView.setLoadUpListener(listener)
    }

    override fun setLoadDownListener(listener: ComicController.LoadDownListener) {
        comicView.setLoadDownListener(listener)
    }

    override fun getCurrentItem(): ComicItem? {
        // Adapter positions include the headers, so they are subtracted first and the result is
        // clamped. With 1 header, position 0 gives index -1, which maps to the first item.
        // Position 10 with 5 items maps to the last item.
        val index = comicView.currentPosition - comicView.headerCount
        return when {
            items.isEmpty() -> null
            index < 0 -> items.get(0)
            index >= items.size -> items.get(items.size - 1)
            else -> items.get(index)
        }
    }


    override fun getItems(): List<ComicItem> {
        // Returns the backing list itself. Changing it through a cast skips the adapter
        // notifications.
        return this.items;
    }

    override fun setCurrentPositionSmooth(value: Int) {
        comicView.setCurrentPosition(value)
    }

    override fun setPageMargin(value: Int) {
        comicView.setCurrentPositionSmooth(value)
    }

    override fun setScrollDuration(value: Int) {
        // The caller passes a data index and the header count is added to it. For example, 3 with
        // 1 header scrolls to position 4.
        comicView.setCurrentPosition(value + comicView.headerCount)
    }

    /**
     * The previous mode must be saved before it is overwritten, because applyReadMode uses it to
     * adjust the position. The tap zones are rebound before the layout changes.
     */
    override fun setReadMode(mode: ReadModeEnum) {
        previousReadMode = this.readMode
        this.readMode = mode
        if (null != modeChangedListener) {
            modeChangedListener!!.modeChanged(mode)
        }
        applyClickListeners()
        applyReadMode(mode)
    }

    private fun applyReadMode(rme: ReadModeEnum) {
        // The position is read before switching layouts so it can be restored afterwards.
        val currentPosition = comicView.currentPosition
        when (rme) {
            ReadModeEnum.FLIP_LEFT -> {
                comicView.switchToHorizontal()
                comicView.setHorizontalAdapters(horizontalHeaderAdapter, leftPageAdapter)
                // Only when leaving strip mode is the header count added. For example, strip
                // position 2 with 1 header becomes 3. Every other transition keeps the raw
                // position.
                if (previousReadMode == ReadModeEnum.FLIP_STRIP) {
                    comicView.currentPosition = currentPosition + comicView.headerCount
                } else {
                    comicView.currentPosition = currentPosition
                }
                // Page modes always turn scaling off, regardless of scaleEnabled.
                recyclerView.setEnableScale(false)
            }
            ReadModeEnum.FLIP_RIGHT -> {
                // FLIP_RIGHT calls switchToVertical while FLIP_LEFT calls switchToHorizontal. Both
                // pass the same horizontal header adapter but a different page adapter.
                comicView.switchToVertical()
                comicView.setHorizontalAdapters(horizontalHeaderAdapter, rightPageAdapter)
                if (previousReadMode == ReadModeEnum.FLIP_STRIP) {
                    comicView.currentPosition = currentPosition + comicView.headerCount
                } else {
                    comicView.currentPosition = currentPosition
                }
                recyclerView.setEnableScale(false)
            }
            ReadModeEnum.FLIP_STRIP -> {
                comicView.setupOverScroll()
                // The strip footer adapter is passed first and the strip header adapter second.
                // Scaling goes back to the last value given to setReverse.
                comicView.setVerticalAdapters(stripFooterAdapter, stripHeaderAdapter)
                comicView.currentPosition = currentPosition
                recyclerView.setEnableScale(scaleEnabled)
            }
            else -> {

            }
        }
    }

    override fun getReadMode(): ReadModeEnum {
        return this.readMode
    }

    /**
     * Appends at the end of the list. The call is skipped for a null or empty list, or when every
     * item is already present. If only some items overlap, the whole list is still added,
     * duplicates included. With 1 header, 10 existing items and 5 new ones, the notified range
     * starts at 1 + 15 - 5 = 11 and covers 5 items.
     */
    override fun setItems(list: List<ComicItem>?) {
        if (!list.isNullOrEmpty() && !items.containsAll(list)) {
            items.addAll(list)
            recyclerView.getAdapter()?.notifyItemRangeInserted(comicView.headerCount + items.size - list.size, list.size)
            comicView.refreshPagerState()
        }
    }

    /**
     * Inserts at the front of the list, using the same skip rule as setItems, and notifies
     * whichever adapter is currently attached.
     */
    override fun appendItems(list: List<ComicItem>?) {
        if (!list.isNullOrEmpty() && !items.containsAll(list)) {
            items.addAll(0, list)
            recyclerView.adapter?.notifyItemRangeInserted(0, list.size)
            comicView.refreshPagerState()
        }
    }

    /**
     * Replaces the whole list and triggers a full refresh. An empty list clears all items.
     */
    override fun setHeaderItems(imageList: List<ComicItem>) {
        items.clear()
        items.addAll(imageList)
        if (recyclerView.adapter != null) {
            recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The padding goes to the strip footer adapter when one exists, otherwise to the strip
     * adapter. removeFooterView and hideLoading move this value between the two.
     */
    override fun setPreloadCount(value: Int) {
        if (stripFooterAdapter != null) {
            stripFooterAdapter?.setPaddingTop(value)
        } else {
            stripAdapter.setTopPadding(value)
        }
    }

    /**
     * Only the strip adapter's header spacing is changed here and in reload.
     */
    override fun refresh() {
        stripAdapter.setHasHeaderSpacing(true)
    }

    override fun reload() {
        stripAdapter.setHasHeaderSpacing(false)
    }

    /**
     * The smooth path casts the layout manager without checking, so it requires a
     * LinearLayoutManager. The other path scrolls immediately by the same deltas.
     */
    override fun scrollToPosition(dx: Int, dy: Int, smooth: Boolean) {
        if (smooth) {
            (recyclerView.layoutManager as LinearLayoutManager).setSmoothScrollbarEnabled(true)
            recyclerView.smoothScrollBy(dx, dy)
        } else {
            recyclerView.scrollBy(dx, dy)
        }
    }

    override fun setOnPagerScrolledListener(listener: ComicView.PagerScrolledListener?) {
        comicView.setOnPagerScrolledListener(listener)
    }

    /**
     * Every call adds another forwarder and never removes earlier ones, so all listeners ever set
     * keep receiving scroll deltas. A null listener still adds a forwarder that does nothing.
     */
    override fun setPositionListener(listener: ComicController.PositionListener?) {
        recyclerView.addOnScrollListener(ScrollForwarder(listener))
    }

    override fun setReadModeListener(listener: ComicController.ReadModeListener?) {
        this.modeChangedListener = listener
    }

    override fun setOverScrollListener(listener: ComicController.OverScrollListener) {
        comicView.setOverScrollListener(listener)
    }

    /**
     * For a RecyclerView, its adapter is adopted instead of the view. Any other view is wrapped in
     * an EdgeAdapter, and null keeps the current header. No layout is reapplied, so the change
     * shows at the next applyReadMode.
     */
    override fun addHeaderView(view: View?) {
        if (view is RecyclerView) {
            stripHeaderAdapter = view.adapter
        } else if (null != view) {
            stripHeaderAdapter = EdgeAdapter(context, view, 1)
        }
    }

    /**
     * One view backs both page adapters, and null leaves the existing ones in place. The mode is
     * not reapplied here.
     */
    override fun addFooterView(view: View?) {
        if (null == view) {
            return
        }
        leftPageAdapter = EdgeAdapter(context, view)
        rightPageAdapter = EdgeAdapter(context, view)
    }

    override fun removeHeaderView(view: View) {
        // Sets the horizontal header adapter without reapplying the mode.
        horizontalHeaderAdapter = EdgeAdapter(context, view)
    }

    override fun isDarkMode(): Boolean {
        // True exactly when a horizontal header adapter is set.
        return horizontalHeaderAdapter != null;
    }

    override fun isReversed(): Boolean {
        // True when either page adapter is set.
        return leftPageAdapter != null || rightPageAdapter != null;
    }

    override fun isEmpty(): Boolean {
        return comicView.isScrolling
    }

    override fun isAtTop(): Boolean {
        return recyclerView.isFastDragging();
    }

    /**
     * Clears both page adapters and reapplies the current mode. When neither is set it returns
     * early and skips the relayout.
     */
    override fun scrollToTop() {
        if (leftPageAdapter == null && rightPageAdapter == null) {
            return
        }
        leftPageAdapter = null
        rightPageAdapter = null
        applyReadMode(readMode);
    }

    override fun scrollToBottom() {
        // Does the same as scrollToTop, but for the horizontal header adapter.
        if (horizontalHeaderAdapter == null) {
            return
        }
        horizontalHeaderAdapter = null
        applyReadMode(readMode);
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // Replaces the strip header adapter, which the next applyReadMode places on the view.
        stripHeaderAdapter = adapter;
    }

    /**
     * The strip adapter's top padding moves onto the new footer and is zeroed on the strip
     * adapter, so it is applied only once. A second call while a footer is present therefore
     * builds a new footer with padding 0.
     */
    override fun removeFooterView(view: View) {
        stripFooterAdapter = EdgeAdapter(context, view, 1)
        stripFooterAdapter?.setPaddingTop(stripAdapter.getTopPadding())
        stripAdapter.setTopPadding(0)
        applyReadMode(readMode)
    }

    /**
     * Reverses removeFooterView by moving the footer's padding back to the strip adapter, dropping
     * the footer and relaying out. Without a footer it does nothing.
     */
    override fun hideLoading() {
        if (stripFooterAdapter == null) {
            return
        }
        stripAdapter.setTopPadding(stripFooterAdapter?.getPaddingTop() ?: 0)
        stripFooterAdapter = null
        applyReadMode(readMode)
    }

    override fun getHeaderCount(): Int {
        return comicView.headerCount
    }

    override fun getFooterCount(): Int {
        return comicView.footerCount
    }

    override fun recycle() {
        this.recyclerView.stopFastDrag()
    }

    override fun setDarkMode(value: Boolean) {
        recyclerView.setFastDragActive(value)
    }

    override fun setArrowEnable(value: Boolean) {
        comicView.setDarkMode(value);
    }

    override fun setDarkModeConfig(config: ThemeColors) {
        comicView.setDarkModeConfig(config);
    }

    override fun setImpressionManager(impressionManager: ImpressionManager<*>) {
        comicView.setImpressionManager(impressionManager);
    }

    override fun setImageVisibilityListener(visibilityChangedListener: ComicController.ImageVisibilityListener) {
        comicView.setImageVisibilityChangedListener(visibilityChangedListener)
    }

    override fun setNextClickListener(listener: ComicController.NextClickListener) {
        nextClickListener = listener;
    }

    override fun setPreviousClickListener(listener: ComicController.PreviousClickListener) {
        previousClickListener = listener
    }

    override fun setMiddleClickListener(listener: ComicController.MiddleClickListener) {
        middleClickListener = listener
    }

    /**
     * The same listener is set on the recycler and on both adapters, and null clears it on all
     * three.
     */
    override fun setScaleListener(scaleListener: ScaleListener?) {
        recyclerView.onScaleListener = scaleListener
        horizontalAdapter.setScaleListener(scaleListener)
        stripAdapter.setScaleListener(scaleListener)
    }

    override fun clearCache() {
        // Drops the views held in the shared recycled pool, so new views are created as items are
        // bound.
        recyclerView.recycledViewPool.clear()
    }

    /**
     * Updates scaling on the recycler and the page adapter now, but not on the strip adapter. The
     * stored flag is applied again when strip mode is entered.
     */
    override fun setReverse(enabled: Boolean) {
        recyclerView.setEnableScale(enabled);
        horizontalAdapter.setScaleEnabled(enabled)
        scaleEnabled = enabled
    }

    override fun isPlaying(): Boolean {
        return scaleEnabled
    }

    /**
     * Only one set of zones is active at a time: top, bottom and middle in strip mode, and left,
     * right and middle in page modes, with the other set cleared. The lambdas read readMode when a
     * tap happens. In FLIP_LEFT a left tap means next and a right tap means previous, and in
     * FLIP_RIGHT it is the other way round.
     */
    private fun applyClickListeners() {
        if (readMode == ReadModeEnum.FLIP_STRIP) {
            // 条漫模式：上/下/中 点击区域
            recyclerView.topClickListener = { firePreviousClick() }
            recyclerView.bottomClickListener = { fireNextClick() }
            recyclerView.middleVerticalClickListener = { fireMiddleClick() }
            recyclerView.leftClickListener = null
            recyclerView.rightClickListener = null
            recyclerView.middleHorizontalClickListener = null
        } else {
            // 翻页模式：左/右/中 点击区域，方向随 FLIP_LEFT 互换
            recyclerView.leftClickListener = {
                if (readMode == ReadModeEnum.FLIP_LEFT) fireNextClick() else firePreviousClick()
            }
            recyclerView.rightClickListener = {
                if (readMode == ReadModeEnum.FLIP_LEFT) firePreviousClick() else fireNextClick()
            }
            recyclerView.middleHorizontalClickListener = { fireMiddleClick() }
            recyclerView.topClickListener = null
            recyclerView.bottomClickListener = null
            recyclerView.middleVerticalClickListener = null
        }
    }

    /**
     * A tap with no listener set is ignored, and the same holds for the other two fire methods.
     */
    private fun fireNextClick() {
        val listener = nextClickListener ?: return
        listener.onNextClick()
    }

    private fun firePreviousClick() {
        val listener = previousClickListener ?: return
        listener.onPreviousClick()
    }

    private fun fireMiddleClick() {
        val listener = middleClickListener ?: return
        listener.middleClick()
    }

    /**
     * Can only be created through BuilderCompanion.create. The with methods return the builder for
     * chaining, and the set methods do the same job, accept null and return nothing. The defaults
     * are FLIP_STRIP and position 0. Each build call makes a new pager on the same ComicView.
     */
    class ComicPagerBuilder {

        private val context: Context
        private val comicView: ComicView

        private var readMode: ReadModeEnum = ReadModeEnum.FLIP_STRIP
        private var position: Int = 0
        private var stripFooter: View? = null
        private var rightFooter: View? = null

        private var nextClickListener: ComicController.NextClickListener? = null
        private var previousClickListener: ComicController.PreviousClickListener? = null
        private var middleClickListener: ComicController.MiddleClickListener? = null

        private var tailListener: TailListener? = null
        private var headListener: HeadListener? = null
        private var pagerScrolledListener: ComicView.PagerScrolledListener? = null

        private var scrollListener: ComicController.PositionListener? = null
        private var modeChangedListener: ComicController.ReadModeListener? = null


        private constructor(context: Context, comicView: ComicView) {
            this.comicView = comicView;
            this.context = context;
        }

        fun build(): ComicPager {
            return ComicPager(this)
        }

        fun withPosition(value: Int): ComicPagerBuilder {
            this.position = value
            return this
        }


        fun withReadMode(mode: ReadModeEnum): ComicPagerBuilder {
            this.readMode = mode
            return this
        }

        fun withStripFooter(view: View): ComicPagerBuilder {
            this.stripFooter = view
            return this
        }

        fun withRightFooter(view: View): ComicPagerBuilder {
            this.rightFooter = view
            return this
        }

        fun withNextClickListener(listener: ComicController.NextClickListener): ComicPagerBuilder {
            this.nextClickListener = listener
            return this
        }

        fun withPreviousClickListener(listener: ComicController.PreviousClickListener): ComicPagerBuilder {
            this.previousClickListener = listener
            return this
        }

        fun withMiddleClickListener(listener: ComicController.MiddleClickListener): ComicPagerBuilder {
            this.middleClickListener = listener
            return this
        }

        fun withTailListener(listener: TailListener): ComicPagerBuilder {
            this.tailListener = listener
            return this
        }

        fun withHeadListener(listener: HeadListener): ComicPagerBuilder {
            this.headListener = listener
            return this
        }

        fun withPagerScrolledListener(listener: ComicView.PagerScrolledListener): ComicPagerBuilder {
            this.pagerScrolledListener = listener
            return this
        }

        fun withScrollListener(listener: ComicController.PositionListener): ComicPagerBuilder {
            this.scrollListener = listener
            return this
        }

        fun withModeChangedListener(listener: ComicController.ReadModeListener): ComicPagerBuilder {
            this.modeChangedListener = listener
            return this
        }

        fun setPosition(value: Int) {
            this.position = value
        }

        fun setReadMode(mode: ReadModeEnum) {
            this.readMode = mode
        }

        fun setStripFooter(view: View?) {
            this.stripFooter = view
        }

        fun setRightFooter(view: View?) {
            this.rightFooter = view
        }

        fun setNextClickListener(listener: ComicController.NextClickListener?) {
            this.nextClickListener = listener
        }

        fun setPreviousClickListener(listener: ComicController.PreviousClickListener?) {
            this.previousClickListener = listener
        }

        fun setMiddleClickListener(listener: ComicController.MiddleClickListener?) {
            this.middleClickListener = listener
        }

        fun setTailListener(listener: TailListener?) {
            this.tailListener = listener
        }

        fun setHeadListener(listener: HeadListener?) {
            this.headListener = listener
        }

        fun setPagerScrolledListener(listener: ComicView.PagerScrolledListener?) {
            this.pagerScrolledListener = listener
        }

        fun setScrollListener(listener: ComicController.PositionListener?) {
            this.scrollListener = listener
        }

        fun setModeChangedListener(listener: ComicController.ReadModeListener?) {
            this.modeChangedListener = listener
        }

        fun getContext(): Context {
            return this.context;
        }

        fun getComicView(): ComicView {
            return this.comicView
        }

        fun getReadMode(): ReadModeEnum {
            return this.readMode
        }

        fun getPosition(): Int {
            return this.position
        }

        fun getStripFooter(): View? {
            return this.stripFooter
        }

        fun getRightFooter(): View? {
            return this.rightFooter
        }

        fun getNextClickListener(): ComicController.NextClickListener? {
            return this.nextClickListener
        }

        fun getPreviousClickListener(): ComicController.PreviousClickListener? {
            return this.previousClickListener
        }

        fun getMiddleClickListener(): ComicController.MiddleClickListener? {
            return this.middleClickListener
        }

        fun getTailListener(): TailListener? {
            return this.tailListener
        }

        fun getHeadListener(): HeadListener? {
            return this.headListener
        }

        fun getPagerScrolledListener(): ComicView.PagerScrolledListener? {
            return this.pagerScrolledListener
        }

        fun getScrollListener(): ComicController.PositionListener? {
            return this.scrollListener
        }

        fun getModeChangedListener(): ComicController.ReadModeListener? {
            return this.modeChangedListener
        }

        companion object BuilderCompanion {
            fun create(context: Context, comicView: ComicView): ComicPagerBuilder {
                return ComicPagerBuilder(context, comicView);
            }
        }

    }

    /**
     * Forwards the dx and dy scroll deltas from each onScrolled callback, and does nothing when no
     * listener was given.
     */
    private class ScrollForwarder(private val listener: ComicController.PositionListener?) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (null == listener) {
                return;
            }
            listener.onPositionChanged(dx, dy)
        }
    }

}
