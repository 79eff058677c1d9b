/*
 * Shows an icon that switches between an unselected and a selected drawable, and plays a Lottie
 * animation on the way to selected. Construction runs readAttributes and then initView; the order
 * matters because initView sizes and loads the child views from the fields the attributes fill.
 * Only applySelected decides which child is visible: the image view with a static drawable, or the
 * Lottie view during playback. The two drawables are shared state that the update methods replace
 * and applySelected reads, so a new drawable shows only on the next applySelected call. Each
 * method skips its body when PatchProxy.proxy reports isSupported.
 */
package com.garnomex.commonbiz.widget

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LottieIconView : FrameLayout {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Speed multiplier passed to setSpeed before each selection animation; the attribute default
     * is also 1.5.
     */
    private var animSpeed = 1.5f
    /**
     * Lottie animation resource id from the anim_resId attribute, or -1 when the attribute is
     * absent.
     */
    private var animResId = -1
    lateinit var lottieView: BcyLottieAnimationView
    /**
     * These four sizes start as plain numbers, but readAttributes overwrites them with pixel
     * values before initView applies them to the children's layout params. The defaults are 56dp
     * and 28dp, converted through UIUtils.dip2px.
     */
    private var lottieWidth = 56
    private var lottieHeight = 56
    private var imageWidth = 28
    private var imageHeight = 28
    lateinit var imageView: VectorImageView
    /**
     * -1 means no drawable attribute was given, and readAttributes then leaves the matching
     * drawable null.
     */
    private var unselectedDrawableResId = -1
    private var selectedDrawableResId = -1
    var selectedDrawable: Drawable? = null
    var unselectedDrawable: Drawable? = null
    /**
     * Tints are read as resource ids. Int.MIN_VALUE is the value when the attribute is absent, and
     * it is handed unchanged to WidgetUtil.getDrawable.
     */
    private var unselectedDrawableTint = Int.MIN_VALUE
    private var selectedDrawableTint = Int.MIN_VALUE

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    /**
     * All four constructors call this, so every construction path reads the attributes before
     * building the children.
     */
    private fun init(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf(attrs), this, changeQuickRedirect, false, 21768).isSupported) return
        readAttributes(attrs)
        initView()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf(attrs), this, changeQuickRedirect, false, 21765).isSupported) return
        // The TypedArray is recycled right after the last read, so the drawable lookups below use
        // only the ids already copied into fields.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LottieIconView)
        animSpeed = typedArray.getFloat(R.styleable.LottieIconView_anim_speed, 1.5f)
        animResId = typedArray.getResourceId(R.styleable.LottieIconView_anim_resId, -1)
        lottieWidth = typedArray.getDimensionPixelSize(
            R.styleable.LottieIconView_lottie_width,
            UIUtils.dip2px(56, context)
        )
        lottieHeight = typedArray.getDimensionPixelSize(
            R.styleable.LottieIconView_lottie_height,
            UIUtils.dip2px(56, context)
        )
        imageWidth = typedArray.getDimensionPixelSize(
            R.styleable.LottieIconView_image_width,
            UIUtils.dip2px(28, context)
        )
        imageHeight = typedArray.getDimensionPixelSize(
            R.styleable.LottieIconView_image_height,
            UIUtils.dip2px(28, context)
        )
        unselectedDrawableResId =
            typedArray.getResourceId(R.styleable.LottieIconView_unselected_drawable, -1)
        selectedDrawableResId =
            typedArray.getResourceId(R.styleable.LottieIconView_selected_drawable, -1)
        unselectedDrawableTint = typedArray.getResourceId(
            R.styleable.LottieIconView_unselected_drawable_tint,
            Int.MIN_VALUE
        )
        selectedDrawableTint = typedArray.getResourceId(
            R.styleable.LottieIconView_selected_drawable_tint,
            Int.MIN_VALUE
        )
        typedArray.recycle()

        // Drawables are loaded only for ids that were set. Otherwise they stay null, and
        // applySelected will show an empty image for that state.
        if (unselectedDrawableResId != -1) {
            unselectedDrawable =
                WidgetUtil.getDrawable(unselectedDrawableResId, unselectedDrawableTint)
        }

        if (selectedDrawableResId != -1) {
            selectedDrawable = WidgetUtil.getDrawable(selectedDrawableResId, selectedDrawableTint)
        }
    }

    /**
     * Unlike readAttributes, this does not check for -1. It only swaps the stored drawable, and
     * the image view keeps showing the old one until applySelected runs again.
     */
    fun updateSelectedDrawable(id: Int, tint: Int = Int.MIN_VALUE) {
        if (PatchProxy.proxy(arrayOf(id, tint), this, changeQuickRedirect, false, 21770).isSupported) return
        selectedDrawableResId = id
        selectedDrawable = WidgetUtil.getDrawable(id, tint)
    }

    fun updateUnselectedDrawable(id: Int, tint: Int = Int.MIN_VALUE) {
        if (PatchProxy.proxy(arrayOf(id, tint), this, changeQuickRedirect, false, 21766).isSupported) return
        unselectedDrawableResId = id
        unselectedDrawable = WidgetUtil.getDrawable(id, tint)
    }

    private fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21755).isSupported) return
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // which gives them the layout params resized below.
        val view = LayoutInflater.from(context).inflate(R.layout.lottie_icon_view, this)
        lottieView = view.findViewById(R.id.lottie_view)
        imageView = view.findViewById(R.id.icon_image_view)
        lottieView.setAnimation(animResId)
        lottieView.layoutParams.width = lottieWidth
        lottieView.layoutParams.height = lottieHeight

        imageView.layoutParams.width = imageWidth
        imageView.layoutParams.height = imageHeight

        // Starts in the unselected state without animation, so the Lottie view is hidden and the
        // unselected drawable is shown.
        applySelected(isSelected = false, animation = false)
    }

    /**
     * Changes the animation for later plays only; animSpeed and the current selection stay as they
     * are.
     */
    fun setAnimationRes(resId: Int) {
        if (PatchProxy.proxy(arrayOf(resId), this, changeQuickRedirect, false, 21760).isSupported) return
        lottieView.setAnimation(resId)
    }

    /**
     * 设置view的选中状态
     */
    fun applySelected(isSelected: Boolean, animation: Boolean = true) {
        if (PatchProxy.proxy(arrayOf(isSelected, animation), this, changeQuickRedirect, false, 21761).isSupported) return
        // Records the selected state on the view itself in every branch, before any visibility
        // change.
        super.setSelected(isSelected)
        if (animation) {
            if (isSelected) {
                // INVISIBLE rather than GONE keeps the image's slot in the layout while the Lottie
                // view plays over it.
                imageView.visibility = View.INVISIBLE
                lottieView.visibility = View.VISIBLE
                // A fresh listener is added for each animated selection. It removes itself on end
                // or cancel, so listeners do not pile up across repeated selections.
                lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        if (PatchProxy.proxy(
                                arrayOf(animator),
                                this,
                                changeQuickRedirect,
                                false,
                                21754
                            ).isSupported
                        ) return
                        // Only a completed animation swaps the image to the selected drawable; a
                        // cancelled one leaves the previous drawable in place.
                        imageView.setImageDrawable(selectedDrawable)
                        imageView.visibility = View.VISIBLE
                        lottieView.visibility = View.INVISIBLE
                        lottieView.removeAnimatorListener(this)
                    }

                    override fun onAnimationCancel(animator: Animator) {
                        if (PatchProxy.proxy(
                                arrayOf(animator),
                                this,
                                changeQuickRedirect,
                                false,
                                21753
                            ).isSupported
                        ) return
                        // Shows the image again without choosing a drawable, leaving that to the
                        // caller, such as the deselect branch below.
                        imageView.visibility = View.VISIBLE
                        lottieView.visibility = View.INVISIBLE
                        lottieView.removeAnimatorListener(this)
                    }

                    override fun onAnimationRepeat(animator: Animator) {}
                })
                lottieView.setSpeed(animSpeed)
                lottieView.playAnimation()
            } else {
                imageView.visibility = View.VISIBLE
                lottieView.visibility = View.INVISIBLE
                // Deselecting mid-animation cancels it, which goes through the listener's
                // onAnimationCancel and its self-removal.
                if (lottieView.isAnimating()) {
                    lottieView.cancelAnimation()
                }
                // Set after the cancel so the unselected drawable is the last one applied, even if
                // an end callback runs during cancellation.
                imageView.setImageDrawable(unselectedDrawable)
            }
        } else {
            // Non-animated path: the final drawable for either state is applied at once. initView
            // uses this path to show the initial state.
            imageView.visibility = View.VISIBLE
            lottieView.visibility = View.INVISIBLE
            imageView.setImageDrawable(if (isSelected) selectedDrawable else unselectedDrawable)
        }
    }

    /**
     * Uses the default tint Int.MIN_VALUE; call updateSelectedDrawable directly to pass a tint.
     */
    fun setSelectedDrawable(resourceId: Int) {
        if (PatchProxy.proxy(arrayOf(resourceId), this, changeQuickRedirect, false, 21757).isSupported) return
        updateSelectedDrawable(resourceId)
    }

    fun setUnselectedDrawable(resourceId: Int) {
        if (PatchProxy.proxy(arrayOf(resourceId), this, changeQuickRedirect, false, 21767).isSupported) return
        updateUnselectedDrawable(resourceId)
    }
}
