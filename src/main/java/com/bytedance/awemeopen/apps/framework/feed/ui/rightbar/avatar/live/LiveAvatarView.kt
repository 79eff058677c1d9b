/*
 * Draws a circular live avatar as two centered layers: a container holding the user image and a
 * live badge, with a ring view drawn over it. onMeasure picks one square size and sizes the image,
 * badge and ring as fractions of it before the normal FrameLayout measure runs. One looping
 * animator drives both the container's shrink-and-grow pulse and the ring's fraction. It is
 * started, paused and cancelled as visibility and window attachment change. Assigning avatarUrls
 * starts the image load.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2 as AoLoadImageOptions
import kotlin.math.min
import kotlin.math.roundToInt

class LiveAvatarView(context: Context) : FrameLayout(context) {
    /**
     * This is 50dp converted to pixels with the system density, so it is 150px at density 3. It is
     * the size used when the parent leaves the size open or allows more.
     */
    private val avatarSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics)
            .roundToInt()
    private val avatarImage = AoImageView(context)
    private val liveBadgeImage = AoImageView(context)
    private val avatarContainer: FrameLayout
    private val ringView: RingView
    /**
     * Every assignment reloads the image, including a null list or the same list again. The
     * placeholder covers the time until the load finishes.
     */
    var avatarUrls: List<String>? = null
        set(value) {
            field = value
            avatarImage.loadImage(
                AoLoadImageOptions(value).apply {
                    setPlaceholderResId(R.drawable.aos_ic_img_signin_defaultavatar)
                    setAutoRotate(true)
                    centerCrop()
                    setRetryCount(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
                            .roundToInt()
                    )
                    setPriority(context.resources.getColor(R.color.aos_white))
                }
            )
        }

    /**
     * The value runs from 0 to 800 over ANIMATION_DURATION_MS (800 ms) and restarts forever. The
     * listener reads avatarContainer and ringView only when frames arrive, which is after init has
     * assigned them.
     */
    private val pulseAnimator: ValueAnimator = ValueAnimator.ofInt(0, 800).apply {
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        duration = ANIMATION_DURATION_MS.toLong()
        val scaleRange = 0.08f
        addUpdateListener { animation ->
            val f = animation.animatedFraction
            // The scale goes down from 1.0 to 0.92 at the halfway point and back to 1.0 at the
            // end. For example, f = 0.25 gives 1 − 0.5·0.08 = 0.96, and f = 0.75 gives 0.5·0.08 +
            // 0.92 = 0.96.
            val scale = if (f <= 0.5f) {
                1.0f - (f / 0.5f) * scaleRange
            } else {
                ((f - 0.5f) / 0.5f) * scaleRange + 0.92f
            }
            avatarContainer.scaleX = scale
            avatarContainer.scaleY = scale

            val alpha = animation.animatedValue as Int
            // The ring only follows values 0..640, for example 320 → 0.5. For the last 160 of each
            // 800-value cycle the ring keeps its last fraction until the restart.
            if (alpha in 0..MAX_PROGRESS) {
                ringView.setFractionWithAlpha(alpha * 1.0f / MAX_PROGRESS)
            }
        }
    }

    init {
        avatarContainer = FrameLayout(context).apply {
            addView(avatarImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })
            liveBadgeImage.loadImage(AoLoadImageOptions(R.drawable.aos_feed_ic_avatar_live).fitXY())
            addView(liveBadgeImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })
            this@LiveAvatarView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            })
        }

        // The ring is added after the avatar container, so it draws above the avatar. The 3dp
        // padding keeps it inset from the view edges.
        ringView = RingView(context).apply {
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
                .roundToInt()
            setPadding(padding, padding, padding, padding)
            this@LiveAvatarView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            })
        }
        // Children may draw outside their own bounds.
        clipChildren = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY takes the given size. AT_MOST caps it at avatarSize, so a 200px limit at density
        // 3 gives 150. UNSPECIFIED uses avatarSize.
        val resultWidth = when (widthSpecMode) {
            MeasureSpec.UNSPECIFIED -> avatarSize
            MeasureSpec.AT_MOST -> min(widthSpecSize, avatarSize)
            else -> widthSpecSize
        }

        val resultHeight = when (heightSpecMode) {
            MeasureSpec.UNSPECIFIED -> avatarSize
            MeasureSpec.AT_MOST -> min(heightSpecSize, avatarSize)
            else -> heightSpecSize
        }

        // Taking the smaller side keeps the avatar square even when the given width and height
        // differ.
        val size = min(resultWidth, resultHeight)

        // With size 150, the image is 117×117, the badge 93×39 and the ring 150×150.
        val avatarImgSize = (0.78 * size).toInt()
        avatarImage.layoutParams.also {
            it.width = avatarImgSize
            it.height = avatarImgSize
        }

        liveBadgeImage.layoutParams.also {
            it.width = (size * 0.62).toInt()
            it.height = (size * 0.26).toInt()
        }

        ringView.layoutParams.also {
            it.width = size
            it.height = size
        }

        // The child layout params must be changed before this call so that the FrameLayout
        // measures the children at their new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Becoming visible calls start(), which begins the pulse from the start of its cycle. Any
     * other visibility only pauses it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            pulseAnimator.start()
        } else {
            pulseAnimator.pause()
        }
    }

    /**
     * The isStarted check keeps an animator that is already running from restarting when the view
     * is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE && !pulseAnimator.isStarted) {
            pulseAnimator.start()
        }
    }

    /**
     * The animator is cancelled so that its update listener stops touching the views once they
     * leave the window.
     */
    override fun onDetachedFromWindow() {
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * The duration is derived from this value, giving 640 + 160 = 800 ms, which matches the
         * animator's 0..800 range.
         */
        private const val MAX_PROGRESS = 640
        private const val ANIMATION_DURATION_MS = MAX_PROGRESS + 160
    }
}
