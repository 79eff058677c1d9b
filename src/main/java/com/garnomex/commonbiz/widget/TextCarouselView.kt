/*
 * Shows a list of strings one at a time in two stacked text views, sliding the visible one up and
 * out while the next one slides in from below on a timer. startCarouselView-independent setup
 * happens in init; startCarousel lays out the first pair via layoutTexts and posts a runnable,
 * whose tick calls updateTexts to advance carouselIndex and then animateToNext to slide both views
 * and repost the same runnable. currentTv and waitTv swap roles when the outgoing slide ends, and
 * layoutTexts resets them to the first and second view. The loop runs until cancelCarousel removes
 * the runnable or a tick finds fewer than two texts. Almost every method first calls
 * PatchProxy.proxy with its own id and returns early when the result reports isSupported.
 */
package com.garnomex.commonbiz.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 文案轮播View
 */
class TextCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so that animateToNext can cancel a slide still in flight before starting the next one.
     */
    private var currentAnimator: ViewPropertyAnimator? = null
    private var waitAnimator: ViewPropertyAnimator? = null

    /**
     * currentTv is the view on screen and waitTv the one parked below; each always refers to
     * carouseText1 or carouseText2, in either order.
     */
    private lateinit var currentTv: TextView
    private lateinit var waitTv: TextView
    private lateinit var carouseText1: TextView
    private lateinit var carouseText2: TextView

    /**
     * Read modulo textList.size everywhere, and updateTexts brings it back below the size after
     * advancing it.
     */
    var carouselIndex = 0
    /**
     * Assigning a list does not refresh the views; reset or startCarousel must follow for the new
     * texts to appear.
     */
    var textList: List<String> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    21859
                ).isSupported
            ) {
                return
            }
            field = value
        }
    private var carouselRunnable: Runnable? = null

    /**
     * Called by updateTexts with the index of the text about to slide in, after wrap-around and
     * before the animation starts.
     */
    var onTextChange: ((Int) -> Unit)? = null
    var animDuration: Long = DEFAULT_ANIM_DURATION
    var carouseInterval: Long = DEFAULT_CAROUSEL_INTERVAL

    /**
     * Attributes fall back to the D_Black color, 12dp converted to pixels, and zero vertical
     * padding; the array is recycled before the layout is inflated.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextCarouselView)
        val textColor =
            typedArray.getColor(R.styleable.TextCarouselView_carouseTextColor, ContextCompat.getColor(context, R.color.D_Black))
        val textSize =
            typedArray.getDimension(R.styleable.TextCarouselView_carouseTextSize, UIUtils.dip2px(12F, context).toFloat())
        val paddingTop = typedArray.getDimension(R.styleable.TextCarouselView_carousePaddingTop, 0F)
        val paddingBottom = typedArray.getDimension(R.styleable.TextCarouselView_carousePaddingBottom, 0F)
        typedArray.recycle()
        inflate(context, R.layout.layout_carousel_text_view, this)
        carouseText1 = findViewById(R.id.carouse_text_1)
        carouseText2 = findViewById(R.id.carouse_text_2)
        currentTv = carouseText1
        waitTv = carouseText2
        carouseText1.visibility = View.VISIBLE
        carouseText2.visibility = View.VISIBLE
        // Only top and bottom padding come from attributes; left and right are forced to 0.
        carouseText1.setPadding(0, paddingTop.toInt(), 0, paddingBottom.toInt())
        carouseText2.setPadding(0, paddingTop.toInt(), 0, paddingBottom.toInt())
        setTextColor(textColor)
        setTextSize(textSize)
    }

    fun cancelCarousel() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21857
            ).isSupported
        ) {
            return
        }
        // Nulling the field as well as removing the callback means the next startCarousel builds a
        // fresh runnable.
        carouselRunnable?.let {
            removeCallbacks(it)
            carouselRunnable = null
        }
    }

    fun startCarousel() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21855
            ).isSupported
        ) {
            return
        }
        // Cancelling first keeps repeated startCarousel calls from leaving two posted runnables
        // driving ticks in parallel.
        cancelCarousel()

        layoutTexts()
        if (carouselRunnable == null) {
            carouselRunnable = Runnable {
                tickCarousel(this)
            }
        } else {
            carouselRunnable?.let {
                removeCallbacks(it)
                carouselRunnable = null
            }
        }
        // The first slide therefore happens one full interval after start, by default 5000 ms.
        postDelayed(carouselRunnable, carouseInterval)
    }

    fun reset() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21854
            ).isSupported
        ) {
            return
        }
        // Only the text position is rewound; a runnable that is already posted keeps ticking.
        carouselIndex = 0
        layoutTexts()
    }

    private fun layoutTexts() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21861
            ).isSupported
        ) {
            return
        }
        if (textList.isEmpty()) {
            return
        }
        // carouseText1 is always made current here, with carouseText2 hidden and parked one view
        // height below; before the first layout that height is 0.
        carouseText1.visibility = View.VISIBLE
        carouseText2.visibility = View.INVISIBLE
        currentTv = carouseText1
        waitTv = carouseText2
        // Example: index 4 with three texts shows textList[1] and queues textList[2].
        val currentText = textList[carouselIndex % textList.size]
        val waitText = textList[(carouselIndex + 1) % textList.size]
        currentTv.text = currentText
        waitTv.text = waitText
        currentTv.translationY = 0F
        waitTv.translationY = waitTv.height.toFloat()
    }

    private fun updateTexts() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21856
            ).isSupported
        ) {
            return
        }
        // Both views are hidden for an empty list; a single text is shown alone with the second
        // view hidden.
        if (CollectionUtils.nullOrEmpty(textList)) {
            carouseText1.visibility = View.GONE
            carouseText2.visibility = View.GONE
            return
        }
        if (textList.size == 1) {
            carouseText1.text = textList[0]
            carouseText2.visibility = View.GONE
            return
        }
        carouseText1.visibility = View.VISIBLE
        carouseText2.visibility = View.VISIBLE
        // Example: three texts at index 2 take textList[2] as current, raise the index to 3, take
        // textList[0] as waiting, then wrap the index to 0, which is what onTextChange receives.
        val currentText = textList[carouselIndex % textList.size]
        val waitText = textList[++carouselIndex % textList.size]
        if (carouselIndex >= textList.size) {
            carouselIndex %= textList.size
        }
        onTextChange?.invoke(carouselIndex)
        // After the previous swap, currentTv is the view now on screen, so the outgoing text stays
        // visible while the incoming one goes to the view below.
        currentTv.text = currentText
        waitTv.text = waitText
    }

    private fun animateToNext() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                21858
            ).isSupported
        ) {
            return
        }
        // Both views are put back at their start positions so that every slide begins from the
        // same place, even after an interrupted one.
        currentTv.translationY = 0F
        waitTv.translationY = waitTv.height.toFloat()
        currentAnimator?.cancel()
        waitAnimator?.cancel()
        // The current view moves up by its own height while the waiting view moves from below to
        // 0, both over animDuration, so they travel together.
        currentAnimator = currentTv.animate()?.apply {
            translationY(-currentTv.height.toFloat())
            setDuration(animDuration)
            setListener(object : Animator.AnimatorListener {
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onAnimationRepeat(animation: Animator?) = Unit
                override fun onAnimationEnd(animation: Animator?) {
                    if (PatchProxy.proxy(
                            arrayOf(animation),
                            this,
                            changeQuickRedirect,
                            false,
                            21852
                        ).isSupported
                    ) {
                        return
                    }
                    // swap the roles of the two text views once the slide finishes
                    val tmpTv = currentTv
                    currentTv = waitTv
                    waitTv = tmpTv
                }

                override fun onAnimationCancel(animation: Animator?) = Unit
                override fun onAnimationStart(animation: Animator?) = Unit
            })
            start()
        }
        waitAnimator = waitTv.animate()?.apply {
            translationY(0F)
            setDuration(animDuration)
            start()
        }
        // Removing any pending copy before reposting keeps exactly this one tick scheduled, which
        // makes the carousel repeat every carouseInterval milliseconds.
        removeCallbacks(carouselRunnable)
        postDelayed(carouselRunnable, carouseInterval)
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        if (PatchProxy.proxy(
                arrayOf(colorInt),
                this,
                changeQuickRedirect,
                false,
                21853
            ).isSupported
        ) {
            return
        }
        carouseText1.setTextColor(colorInt)
        carouseText2.setTextColor(colorInt)
    }

    fun setTextSize(sizePx: Float) {
        if (PatchProxy.proxy(
                arrayOf(sizePx),
                this,
                changeQuickRedirect,
                false,
                21860
            ).isSupported
        ) {
            return
        }
        // Sizes are raw pixels, matching init, which passes the pixel value from getDimension.
        carouseText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
        carouseText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    private fun getCurrentText(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            21862
        )
        if (result.isSupported) {
            return result.result as String?
        }
        // Returns null for an empty list, otherwise the text at the current index after modulo.
        return if (CollectionUtils.nullOrEmpty(textList)) {
            null
        } else {
            textList[carouselIndex % textList.size]
        }
    }

    companion object {
        /**
         * Shared by all instances and passed to every PatchProxy.proxy call in the class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val logTag = "TextCarouselView_TAG"

        /**
         * Both values are in milliseconds, as used by setDuration and postDelayed.
         */
        const val DEFAULT_ANIM_DURATION = 500L
        const val DEFAULT_CAROUSEL_INTERVAL = 5000L

        private fun tickCarousel(view: TextCarouselView) {
            if (PatchProxy.proxy(
                    arrayOf(view),
                    null,
                    changeQuickRedirect,
                    true,
                    21863
                ).isSupported
            ) {
                return
            }
            // With fewer than two texts nothing is advanced and the runnable is not reposted, so
            // the loop stops until startCarousel is called again.
            if (CollectionUtils.notEmpty(view.textList) && view.textList.size > 1) {
                view.updateTexts()
                view.animateToNext()
            }
        }
    }
}
