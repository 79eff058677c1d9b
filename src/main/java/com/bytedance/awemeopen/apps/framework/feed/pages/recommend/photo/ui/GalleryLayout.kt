package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.utils.DimensionUtils
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2

import kotlin.math.roundToInt

/**
 * Horizontal thumbnail gallery with a preview image and a position counter.
 */
class GalleryLayout @JvmOverloads constructor(
    val ctx: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : RelativeLayout(ctx, attr, style) {
    // Set once an item is clicked; suppresses haptic feedback when the centered item changes.
    internal var skipHaptic = false

    // Animators for selected view width transitions.
    private var topGrowAnimator: ValueAnimator? = null
    private var bottomGrowAnimator: ValueAnimator? = null
    private var topShrinkAnimator: ValueAnimator? = null
    private var bottomShrinkAnimator: ValueAnimator? = null

    // Views for selected (enlarged) item.
    private var topView: View? = null
    private var bottomView: View? = null

    // Views for previous selected item that is shrinking.
    private var shrinkTopView: View? = null
    private var shrinkBottomView: View? = null

    // Item views enlarged by setPosition, shrunk on the next selection.
    private var prevTopView: View? = null
    private var prevBottomView: View? = null

    // Listener and selection callback.
    private var listener: OnGalleryLayoutListener? = null
    internal var selectionCallback: ((SelectResult) -> Unit)? = null

    // Height applied to the top space when the preview is shown.
    private var topHeight = 0

    // Edge padding (15% of screen width each side) when in full-screen mode.
    private var edgePadding = 0

    // Whether padding has been applied.
    private var paddingApplied = false

    // Last touched screen position.
    private var lastRawX = 0f
    private var lastRawY = 0f

    private var spareFlag = false

    // Handler on the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())

    private var scrollDuration = DEFAULT_DURATION

    // Callbacks removed from mainHandler when a touch leaves the list.
    private var pendingScrollRunnable: Runnable? = null
    private var pendingSelectRunnable: Runnable? = null

    private var spareViewA: View? = null
    private var spareViewB: View? = null

    // Currently selected item view.
    private var selectedView: View? = null

    // Current highlighted position.
    internal var currentPosition = 0

    // Cached result of isFullScreenMode.
    private var fullScreenModeCache: Boolean? = null

    // View references.
    internal lateinit var galleryRecyclerView: GalleryRecyclerView
    private val smoothScroller: LinearSmoothScroller
    private lateinit var topSpace: View
    private lateinit var previewMask: View
    private lateinit var previewImage: AoImageView
    internal lateinit var numberText: DmtTextView
    private lateinit var countText: DmtTextView
    internal val adapter: GalleryAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager

    // Scroll listener for slides gallery: re-runs selection when scrolling stops and reports horizontal scrolls.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE. When scrolling stops, the selection is run
            // again with the last stored touch point and callback from selectAt.
            if (newState == 0) {
                selectAt(lastRawX, lastRawY, selectionCallback)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // RecyclerView also calls onScrolled with dx = 0 after a layout pass. Only real
            // horizontal movement reaches the listener.
            if (dx != 0) {
                listener?.onGalleryScrolled()
            }
            Log.d("slides_smoth", "onScrolled dx:$dx ")
        }
    }

    /**
     * Inflates the layout and sets up the horizontal list.
     */
    init {
        // The layout is attached to this view, so the findViewById calls below resolve against its
        // children.
        LayoutInflater.from(ctx).inflate(R.layout.aos_familiar_gallery_layout, this, true)
        previewImage = findViewById(R.id.preivew_image)
        galleryRecyclerView = findViewById(R.id.gallery_recycle_view)
        numberText = findViewById(R.id.number_tv)
        topSpace = findViewById(R.id.top_space)
        previewMask = findViewById(R.id.preivew_mask)

        numberText.text = ""
        countText = findViewById(R.id.count_tv)

        smoothScroller = object : LinearSmoothScroller(galleryRecyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi.toFloat()
            }
        }

        adapter = GalleryAdapter()
        galleryRecyclerView.adapter = adapter
        galleryRecyclerView.addOnScrollListener(scrollListener)
        // This is the only assignment of layoutManager, so the LinearLayoutManager casts in
        // setPosition and getScrollXDistance succeed.
        layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        galleryRecyclerView.layoutManager = layoutManager
    }

    // Scales items down by their distance from the center.
    class ScaleTransformer : SlidesGalleryLayoutManager.ItemTransformer {
        override fun transformItem(recyclerView: SlidesGalleryLayoutManager, item: View?, position: Int, scrollPack: Float) {
            if (item != null) {
                // A centred pivot keeps a shrunken item centred in its slot.
                item.pivotX = item.width / 2f
                item.pivotY = item.height / 2f
                // scrollPack is the item's distance from the centre. For example, 0 gives scale
                // 1.0, 1 gives 0.8 and 2 gives 0.6.
                val scale = 1 - Math.abs(scrollPack) * 0.2f
                item.scaleX = scale
                item.scaleY = scale
            }
        }
    }

    /**
     * Sets the listener for gallery layout events.
     *
     * @param galleryLayoutListener The [OnGalleryLayoutListener] instance.
     */
    fun setGalleryLayoutListener(galleryLayoutListener: OnGalleryLayoutListener?) {
        listener = galleryLayoutListener
    }

    /**
     * Adapter for the gallery RecyclerView.
     */
    class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        View.OnClickListener {

        // List of items in the gallery.
        val items: MutableList<ImageUrlStruct> = mutableListOf()
        // Item click listener.
        var itemClickListener: OnItemClickListener? = null

        /**
         * Sets the items for the adapter.
         */
        fun setItems(list: List<ImageUrlStruct>?) {
            // A null list leaves the gallery empty rather than keeping the old items.
            items.clear()
            list?.let { items.addAll(it) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bindItemHolder(viewHolder as ItemViewHolder, position)
        }

        /**
         * Creates a view holder for an item.
         */
        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.aos_familiar_gallery_item_view, parent, false)
            // All item views share the adapter as their click listener. The clicked position is
            // read back from the view tag.
            view.setOnClickListener(this)
            return ItemViewHolder(view)
        }

        /**
         * Binds data to an item view holder.
         */
        fun bindItemHolder(holder: ItemViewHolder, position: Int) {
            holder.bindItem(items[position])
            // The tag is set on every bind, so a recycled view always carries its current adapter
            // position.
            holder.itemView.tag = position
        }

        override fun getItemCount(): Int = items.size

        override fun onClick(view: View?) {
            view?.let {
                // A view without an Int tag reports position 0.
                itemClickListener?.onItemClick(it, it.tag as? Int ?: 0)
            }
        }

        /**
         * Sets the item click listener.
         */
        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
            itemClickListener = onItemClickListener
        }
    }

    /**
     * ViewHolder for gallery items.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: AoImageView = itemView.findViewById(R.id.gallery_item_view)

        /**
         * Binds an image entity to the view holder.
         */
        fun bindItem(item: ImageUrlStruct?) {
            // Sizes use system display metrics, not the view's context. At density 3.0 this
            // requests 96x126 px with a 12 px border.
            imageView.loadImage(
                ImageRequestBuilder2(item?.urlList).run {
                    setSize(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            32f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt(),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            42f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt()
                    )
                    setBorderWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            4f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt()
                    )
                    setPlaceholderResId(R.drawable.aos_familiar_ic_slides_thumbnail_placeholder)
                    setScaleType(ImageView.ScaleType.CENTER_CROP)
                    this
                }
            )
        }
    }

    /**
     * Selection result: position, whether the touch went far outside the list, and full-screen slides flag.
     */
    data class SelectResult(
        val position: Int,
        val outOfBounds: Boolean,
        val isFullScreenSlides: Boolean
    )

    /**
     * Interface for gallery layout events.
     */
    interface OnGalleryLayoutListener {
        /**
         * Called when the gallery is scrolled horizontally.
         */
        fun onGalleryScrolled()
    }

    /**
     * Selects the item under the screen center and reports a change of position.
     */
    private fun updateCenteredItem() {
        // The screen centre is used directly as a list-local x. It matches the visual centre only
        // when the list starts at the screen's left edge. The probe is at y = 50 px inside the
        // list.
        val centerX = ScreenUtils.getScreenWidth(context) / 2
        val centerView = galleryRecyclerView.findChildViewUnder(centerX.toFloat(), 50f)
        // No child under the probe counts as position 0. A child being removed gives -1.
        val position = if (centerView != null) galleryRecyclerView.getChildAdapterPosition(centerView) else 0
        if (position != currentPosition) {
            if (!skipHaptic && centerView != null) {
                centerView.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
            currentPosition = position
            selectionCallback?.invoke(SelectResult(position, false, true))
            // Position -1 shows an empty counter. Otherwise the counter is 1-based, so position 0
            // shows "1".
            numberText.text = if (position == -1) "" else (position + 1).toString()
        }
    }

    // --- Scrolling Methods ---

    /**
     * Selects the item under a touch point, or in full-screen mode scrolls to the item matching the touch X.
     */
    fun selectAt(rawX: Float, rawY: Float, callback: ((SelectResult) -> Unit)? = null) {
        // These are stored so the idle-scroll listener can replay this selection.
        selectionCallback = callback
        lastRawX = rawX
        lastRawY = rawY

        // In full-screen mode the touch X maps proportionally onto the item range instead of
        // hitting an item under the finger.
        if (isFullScreenMode()) {
            scrollToSlidePosition()
            return
        }

        val adjusted = toRecyclerCoordinates(rawX, rawY)
        val adjustedX = adjusted[0]

        // Probe 25dp below the top of the list.
        val offsetThreshold = DimensionUtils.dip2Px(context, 25f)
        val selectItemView = galleryRecyclerView.findChildViewUnder(
            adjustedX,
            offsetThreshold
        )
        if (selectItemView != null && selectItemView != selectedView) {
            // Views enlarged by setPosition are not tracked by selectedView, so the animators
            // never shrink them. They are reset to the unselected 33/37 dp widths once, then
            // forgotten. The bottom view is reset only when a top view existed.
            prevTopView?.let { prevTop ->
                setViewWidth(prevTop, DimensionUtils.dip2Px(context, 33f).toInt())
                prevBottomView?.let { prevBottom ->
                    setViewWidth(prevBottom, DimensionUtils.dip2Px(context, 37f).toInt())
                }
                prevBottomView = null
                prevTopView = null
            }

            // pos may be -1 for a view being removed. It is still highlighted, but no preview is
            // loaded.
            val pos = galleryRecyclerView.getChildAdapterPosition(selectItemView)
            highlightItem(selectItemView, pos, false)

            if (pos > -1 && previewImage.visibility == VISIBLE) {
                loadPreviewImage(pos)
            }
        }

        if (selectItemView == null) {
            Log.d(TAG, "dev-tag #selectItem selectItemView=$selectItemView")
            cancelPendingCallbacks()
            val recyclerHeight = galleryRecyclerView.height
            // The touch counts as out of bounds when it is more than three list heights above the
            // list's top. With a 100 px list, y = -350 gives true and y = -250 gives false.
            val outOfBounds = (recyclerHeight * 3 + adjusted[1]) < 0
            callback?.invoke(SelectResult(currentPosition, outOfBounds, false))
        }
    }

    /**
     * Loads the preview image based on the item's entity.
     */
    private fun loadPreviewImage(position: Int) {
        // This check is repeated here because scrollToSlidePosition calls this without checking
        // visibility first.
        if (position > -1 && previewImage.visibility == VISIBLE) {
            previewImage.loadImage(
                ImageRequestBuilder2(adapter.items[position].urlList).run {
                    setPlaceholderResId(R.drawable.aos_common_feed_ic_video_loading_background)
                    setScaleType(getScaleType(adapter.items[position]))
                    this
                }
            )
        }
    }

    /**
     * Sets the position and initial view widths for RecyclerView item views.
     */
    fun setPosition(position: Int) {
        // currentPosition is set first because the layout listener below reads it when it runs,
        // not the position parameter.
        currentPosition = position
        if (!isFullScreenMode()) {
            numberText.text = if (position == -1) "" else (position + 1).toString()
            // The offset grows with position. For example, with 10 items, position 3 and a 1080 px
            // screen, the offset is 324 px. An empty adapter gives offset 0.
            val fraction = if (adapter.itemCount > 0) {
                (position.toFloat() * 1) / adapter.itemCount.toFloat()
            } else 0f
            val offset = (ScreenUtils.getScreenWidth(context) * fraction).toInt()
            (layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(position, offset)
            // The target view exists only after the next layout, so the enlargement waits for it.
            // It uses the selected widths (44/64 dp) without animation and without setting
            // selectedView.
            galleryRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        prevBottomView = layoutManager.findViewByPosition(currentPosition)
                        prevTopView = (prevBottomView as? ViewGroup)?.findViewById(R.id.gallery_item_view)
                        prevTopView?.let {
                            setViewWidth(it, DimensionUtils.dip2Px(context, 44f).toInt())
                        }
                        prevBottomView?.let {
                            setViewWidth(it, DimensionUtils.dip2Px(context, 64f).toInt())
                        }
                        // The listener removes itself, so it runs once per setPosition call.
                        galleryRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            )
        }
    }

    /**
     * In full-screen mode, maps the touch X across the padded screen to an item and scrolls to it.
     */
    private fun scrollToSlidePosition() {
        val screenWidth = ScreenUtils.getScreenWidth(context)

        // Padding is applied once per data set, because setData clears paddingApplied.
        if (!paddingApplied) {
            applyEdgePadding(screenWidth)
        }

        if (isWithinEdges(screenWidth)) {
            // The padded band covers 70% of the width. For example, on a 1000 px screen with 150
            // px padding, x = 500 gives 350/700 = 0.5, which is item 5 of 10. x = 850 gives 1.0,
            // which becomes 10 and is clamped to 9.
            val relativeX = (lastRawX - edgePadding)
                .coerceAtMost(screenWidth * 0.7f) /
                    (screenWidth * 0.7f)
            val targetPosition = (adapter.itemCount * relativeX)
                .toInt()
                .coerceAtMost(adapter.itemCount - 1)

            if (currentPosition != targetPosition) {
                // With 37 dp = 111 px, target 5 and x = 500, scrollDistance is 55. If the current
                // scroll is 300, the list scrolls by -245.
                val targetItemWidth = DimensionUtils.dip2Px(context, ITEM_WIDTH_DP) * targetPosition.toFloat()
                val scrollDistance = targetItemWidth - lastRawX
                Log.d("slides_smoth", "slidesInGallery scrollDistance:$scrollDistance " +
                        "lastRawX:$lastRawX lastRawY:$lastRawY")
                val currentScrollX = getScrollXDistance()
                val newScrollX = currentScrollX - scrollDistance.toInt()
                galleryRecyclerView.scrollBy(-newScrollX, 0)
                loadPreviewImage(targetPosition)
                scrollToItem(targetPosition, false)
            }
        } else if (lastRawX < edgePadding) {
            galleryRecyclerView.smoothScrollToPosition(0)
            scrollToItem(0, false)
        } else {
            galleryRecyclerView.scrollToPosition(adapter.itemCount - 1)
            scrollToItem(adapter.itemCount - 1, false)
        }
    }

    /**
     * Scrolls to a specific item and highlights it.
     */
    internal fun scrollToItem(position: Int, smooth: Boolean) {
        if (smooth) {
            galleryRecyclerView.smoothScrollToPosition(position)
        }
        // This is null when the item is not currently laid out.
        val targetView = layoutManager.findViewByPosition(position)
        if (targetView != null) {
            highlightItem(targetView, position, true)
        } else {
            galleryRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        layoutManager.findViewByPosition(position)?.let { highlightItem(it, position, true) }
                        galleryRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            )
        }
    }

    /**
     * Applies edge padding for full-screen mode.
     */
    private fun applyEdgePadding(screenWidth: Int) {
        // This is 15% per side. On a 1080 px screen that is 162 px each, leaving 756 px for
        // scrollToSlidePosition to map across the items.
        edgePadding = (screenWidth * 0.15).toInt()
        galleryRecyclerView.setPadding(edgePadding, 0, edgePadding, 0)
        paddingApplied = true
        selectionCallback?.invoke(SelectResult(currentPosition, false, true))
        post {
            numberText.text = (currentPosition + 1).toString()
        }
    }

    /**
     * Checks if the last touch X is within screen bounds (excluding padding).
     */
    private fun isWithinEdges(screenWidth: Int): Boolean =
        lastRawX >= edgePadding && lastRawX <= (screenWidth - edgePadding)

    /**
     * Calculates current scroll X position from the layout manager.
     */
    private fun getScrollXDistance(): Int {
        val manager = layoutManager as? LinearLayoutManager
        val firstVisible = manager?.findFirstVisibleItemPosition() ?: 0
        val firstVisibleView = layoutManager.findViewByPosition(firstVisible)
        val itemWidth = DimensionUtils.dip2Px(context, ITEM_WIDTH_DP).toInt()
        // This assumes every item is 37 dp wide. With 111 px items, first visible item 2 and its
        // right edge at 60, the scroll is 333 - 60 = 273 px.
        return itemWidth * (firstVisible + 1) - (firstVisibleView?.right ?: 0)
    }

    // --- State Methods ---

    /**
     * Returns true if the items don't fit across the screen; the result is cached.
     */
    fun isFullScreenMode(): Boolean {
        // The answer is cached until reset. setData does not clear it, so a new list keeps the
        // earlier answer.
        if (fullScreenModeCache != null) return fullScreenModeCache!!
        if (visibleItemCount > 0) {
            fullScreenModeCache = adapter.itemCount > visibleItemCount
        } else {
            // Number of items that fit across the screen.
            visibleItemCount = ScreenUtils.getScreenWidth(context) / DimensionUtils.dip2Px(context, ITEM_WIDTH_DP).toInt() + 1
            fullScreenModeCache = adapter.itemCount > visibleItemCount
        }
        return fullScreenModeCache!!
    }

    // --- Highlight and Animations ---

    /**
     * Sets the specified item as selected, with animation.
     */
    fun highlightItem(selectItemView: View, position: Int, fullScreenSlides: Boolean) {
        if (selectItemView != selectedView) {
            // The tag holds the time the current view was selected. With no selected view the time
            // is 0, so the first selection always animates.
            val selViewTime = selectedView?.getTag(R.id.gallery_item_holder_view) as? Long ?: 0L
            val timeDiff = Math.abs(selViewTime - System.currentTimeMillis())

            // Selections within 200 ms of the last one skip the view swap. The position update
            // below still runs.
            if (timeDiff >= ANIM_DURATION_SHORT) {
                // This must run before the fields below are reassigned. cancel() calls
                // onAnimationCancel synchronously, which snaps the old views to their final widths
                // through these same fields.
                cancelAnimations()

                topView = (selectItemView as? ViewGroup)?.findViewById(R.id.gallery_item_view)
                bottomView = selectItemView
                growSelectedViews()

                // The previous selection is read before selectedView is replaced. On the first
                // selection it is null, and setViewWidth ignores it.
                shrinkTopView = (selectedView as? ViewGroup)?.findViewById(R.id.gallery_item_view)
                shrinkBottomView = selectedView
                shrinkSelectedViews()

                selectedView = selectItemView
                selectedView?.setTag(R.id.gallery_item_holder_view, System.currentTimeMillis())
            }
        }

        // A position change is reported even when the animation was skipped.
        if (currentPosition != position) {
            currentPosition = position
            // The threshold is 100 dp, which is 300 px at density 3.0. For example, a list top at
            // 1500 and a touch at y = 1100 give 400, which counts as out of bounds.
            val outOfBounds = (galleryRecyclerView.top - lastRawY) > DimensionUtils.dip2Px(context, SWIPE_THRESHOLD_DP)
            Log.d("slides_smoth", "outOfBounds:$outOfBounds")
            selectionCallback?.invoke(SelectResult(currentPosition, outOfBounds, fullScreenSlides))
            numberText.text = if (position == -1) "" else (position + 1).toString()
        }
    }

    /**
     * Shrinks the previously selected item views.
     */
    private fun shrinkSelectedViews() {
        // Unselected widths are 33 dp for the image and 37 dp for the item. Selected widths are 44
        // and 64 dp. setPosition and selectAt use the same values.
        val shrinkTop = ValueAnimator.ofFloat(44f, 33f)
        shrinkTop.setDuration(ANIM_DURATION_SHORT)
        // The update listener reads the field on every frame, so the field must keep pointing at
        // this view until the animator is cancelled or ends.
        shrinkTop.addUpdateListener { setViewWidth(shrinkTopView, DimensionUtils.dip2Px(context, it.animatedValue as Float).toInt()) }
        shrinkTop.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { topShrinkAnimator = null }
            override fun onAnimationCancel(animation: Animator) {
                setViewWidth(shrinkTopView, DimensionUtils.dip2Px(context, 33f).toInt())
                topShrinkAnimator = null
            }
        })
        shrinkTop.start()
        topShrinkAnimator = shrinkTop

        val shrinkBottom = ValueAnimator.ofFloat(64f, 37f)
        shrinkBottom.setDuration(ANIM_DURATION_SHORT)
        shrinkBottom.addUpdateListener { setViewWidth(shrinkBottomView, DimensionUtils.dip2Px(context, it.animatedValue as Float).toInt()) }
        shrinkBottom.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { bottomShrinkAnimator = null }
            override fun onAnimationCancel(animation: Animator) {
                setViewWidth(shrinkBottomView, DimensionUtils.dip2Px(context, 37f).toInt())
                bottomShrinkAnimator = null
            }
        })
        shrinkBottom.start()
        bottomShrinkAnimator = shrinkBottom
    }

    /**
     * Grows the newly selected item views.
     */
    private fun growSelectedViews() {
        val growTop = ValueAnimator.ofFloat(33f, 44f)
        growTop.setDuration(ANIM_DURATION_SHORT)
        growTop.addUpdateListener { setViewWidth(topView, DimensionUtils.dip2Px(context, it.animatedValue as Float).toInt()) }
        growTop.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { topGrowAnimator = null }
            override fun onAnimationCancel(animation: Animator) {
                setViewWidth(topView, DimensionUtils.dip2Px(context, 44f).toInt())
                topGrowAnimator = null
            }
        })
        growTop.start()
        topGrowAnimator = growTop

        val growBottom = ValueAnimator.ofFloat(37f, 64f)
        growBottom.setDuration(ANIM_DURATION_SHORT)
        growBottom.addUpdateListener { setViewWidth(bottomView, DimensionUtils.dip2Px(context, it.animatedValue as Float).toInt()) }
        growBottom.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { bottomGrowAnimator = null }
            override fun onAnimationCancel(animation: Animator) {
                setViewWidth(bottomView, DimensionUtils.dip2Px(context, 64f).toInt())
                bottomGrowAnimator = null
            }
        })
        growBottom.start()
        bottomGrowAnimator = growBottom
    }

    /**
     * Cancels any running view animations.
     */
    private fun cancelAnimations() {
        topGrowAnimator?.cancel()
        bottomGrowAnimator?.cancel()
        topShrinkAnimator?.cancel()
        bottomShrinkAnimator?.cancel()
    }

    /**
     * Cancels pending scroll and select callbacks.
     */
    private fun cancelPendingCallbacks() {
        pendingSelectRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingScrollRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    /**
     * Converts screen-coordinates to RecyclerView-relative coordinates.
     */
    private fun toRecyclerCoordinates(x: Float, y: Float): FloatArray {
        val coords = FloatArray(2)
        val location = IntArray(2)
        galleryRecyclerView.getLocationOnScreen(location)
        // Clamp X into the list's width, at least 5px from its left edge.
        coords[0] = (x - location[0]).coerceIn(5f, galleryRecyclerView.width.toFloat().coerceAtLeast(5f))
        // Y is not clamped. A negative value means the touch is above the list, which selectAt
        // uses in its out-of-bounds test.
        coords[1] = y - location[1]
        return coords
    }

    /**
     * Resets the gallery to its initial state.
     */
    fun reset() {
        lastRawX = 0f
        lastRawY = 0f
        selectedView?.let {
            (it as? ViewGroup)?.getChildAt(0)?.let { iconView ->
                iconView.background = null
                // The icon's scale is restored over the same 200 ms used for selection changes.
                iconView.animate()?.apply {
                    scaleX(1f)
                    scaleY(1f)
                    setDuration(ANIM_DURATION_SHORT)
                    start()
                }
            }
        }
        selectedView = null
        currentPosition = 0
        numberText.text = ""
        selectionCallback = null
        // This runs only if the layout manager is a SlidesGalleryLayoutManager that has finished
        // its first layout.
        if ((layoutManager as? SlidesGalleryLayoutManager)?.isLayoutInitialized() == true) {
            (layoutManager as? SlidesGalleryLayoutManager)?.setSelectedPosition(0)
            (layoutManager as? SlidesGalleryLayoutManager)?.resetLayout()
        }
        galleryRecyclerView.removeAllViews()
        // Only the per-instance cache is cleared. visibleItemCount lives in the companion and
        // keeps its first computed value.
        fullScreenModeCache = null
    }

    /**
     * Sets the data entities for the gallery.
     *
     * @param list The list of entities to show.
     */
    fun setData(list: List<ImageUrlStruct>) {
        // This makes the next full-screen touch apply the edge padding and report the position
        // again.
        paddingApplied = false
        adapter.setItems(list)
        countText.text = list.size.toString()
    }

    /**
     * Hides the preview image.
     */
    fun hidePreview() {
        previewImage.visibility = GONE
        topSpace.visibility = GONE
    }

    /**
     * Shows the preview image.
     */
    fun showPreview() {
        previewImage.visibility = VISIBLE
        topSpace.visibility = VISIBLE
        topSpace.layoutParams.height = topHeight
    }

    /**
     * Sets the selection callback and reports the current position to it.
     */
    fun setSelectionCallback(callback: ((SelectResult) -> Unit)? = null) {
        selectionCallback = callback
        // The callback receives the current position immediately, marked as full-screen.
        selectionCallback?.invoke(SelectResult(currentPosition, false, true))
        post {
            numberText.text = (currentPosition + 1).toString()
        }
    }

    /**
     * Sets the width of a view without modifying height.
     */
    fun setViewWidth(view: View?, width: Int) {
        // Changing layoutParams alone does not trigger a layout, so requestLayout is needed. A
        // null view, or one without layout params, is left unchanged.
        view?.layoutParams?.width = width
        view?.requestLayout()
    }

    /**
     * Sets the height of a view without modifying width.
     */
    fun setViewHeight(view: View?, height: Int) {
        view?.layoutParams?.height = height
        view?.requestLayout()
    }

    /**
     * Sets both width and height of a view.
     */
    fun setViewSize(view: View?, width: Int, height: Int) {
        view?.layoutParams?.width = width
        view?.layoutParams?.height = height
        view?.requestLayout()
    }

    /**
     * Interface for handling item click events.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Smoothly scrolls to a position if currentPosition differs.
     */
    fun scrollToItemSmooth(position: Int) {
        // This only scrolls. Selection then follows from the scroll and selection listeners.
        if (currentPosition != position) {
            galleryRecyclerView.smoothScrollToPosition(position)
        }
    }

    companion object {
        const val DEBUG = false
        private const val TAG = "GalleryLayout"
        // Distance in dp above the list beyond which a touch counts as out of bounds.
        private const val SWIPE_THRESHOLD_DP = 100f
        // Initial value of scrollDuration.
        private const val DEFAULT_DURATION = 400L
        // Animation duration for selection changes.
        private const val ANIM_DURATION_SHORT = 200L
        private const val ANIM_DURATION = 200L
        private const val FOCUS_RATIO = 0.6f
        private const val SPEED_FACTOR = 1.5f
        // Width in dp of an unselected item.
        private const val ITEM_WIDTH_DP = 37f
        // Number of items that fit across the screen, computed once.
        private var visibleItemCount = -1

        // Wide images are fitted, narrow ones are cropped.
        private fun getScaleType(entity: ImageUrlStruct?): ImageView.ScaleType {
            // 0.5625 is 9/16. Images wider than 9:16 are fitted, so 1080x1350 (0.8) fits, while
            // 1080x1920 (exactly 0.5625) is cropped. A null entity or a height of 0 also crops.
            return if (entity != null && entity.height > 0 && entity.width.toFloat() / entity.height > 0.5625f) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
        }
    }
}
