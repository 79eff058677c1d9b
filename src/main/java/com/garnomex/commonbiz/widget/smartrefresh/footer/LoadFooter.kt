/*
 * Load-more footer that switches one inflated layout between three states: a loading spinner with
 * text, a tappable failure message, and a finish banner shown when there is no more data. The
 * overridden callbacks drive it: a state change into Loading shows the spinner, the finish
 * callback either shows the failure text or fades the footer out, and the no-more-data callback
 * shows the banner. The failed flag records the last finish result and is cleared by a retry tap,
 * which calls failListener or, if that is null, the stored kernel. Every method that begins with a
 * PatchProxy check returns early when that check reports the call as supported.
 */
package com.garnomex.commonbiz.widget.smartrefresh.footer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnomex.commbizwidget.R
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.a.f
import com.scwang.smartrefresh.layout.a.i
import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class LoadFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), f {

    companion object {
        const val TAG = "BcyLoadFooter"
        /**
         * Milliseconds used as the fade duration for a successful finish, and returned as the
         * result of the finish callback in that case.
         */
        const val FINISH_DELAY = 300L

        /**
         * 更新透明度
         */
        private fun LoadFooter.onAlphaUpdate(animator: ValueAnimator) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        this, animator
                    ), null, quickRedirect, true, 22454
                ).isSupported
            ) {
                return
            }
            // The animator runs from 1f to 0f, so each update sets alpha somewhere in that range.
            var alpha = animator.animatedValue as Float
            setAlpha(alpha)
            // The spinner animation is stopped only when the fade reaches 0f; a fade that is
            // cancelled before that leaves the spinner to be stopped elsewhere.
            if (alpha == 0f) {
                loadingAnimation?.stop()
            }
        }

        /**
         * Tap handler for the failure text: it clears failed and switches back to the loading
         * views before asking for a retry.
         */
        private fun LoadFooter.onRetryClick(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        this, view
                    ), null, quickRedirect, true, 22455
                ).isSupported
            ) {
                return
            }
            failed = false
            setLoadingVisible(true)
            setFailVisible(false)
            setFinishVisible(false)
            // failListener takes precedence. If both failListener and kernel are null, the views
            // switch to loading but no retry is requested.
            if (failListener == null) {
                // no listener set: retry through the refresh layout
                kernel?.c(0, 250, 1f)
            } else {
                failListener?.invoke()
            }
        }

        /**
         * Static field shared by the instance methods and the companion extensions.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    private val loadingIcon: ImageView
    private val loadingText: TextView
    /**
     * Null when the icon's drawable is not an AnimationDrawable; every start and stop call on it
     * is then skipped.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * A single animator reused for every successful finish; its update listener is replaced before
     * each start.
     */
    private val alphaAnimator: ValueAnimator

    private val failText: TextView

    private val finishIcon: ImageView
    private val finishText: TextView
    private val finishBackground: ImageView

    /**
     * Holds the value returned by a() on the kernel passed to the a(i, Int, Int) override, and is
     * null until that override runs.
     */
    private var kernel: j? = null
    /**
     * Set by the finish callback to the opposite of its success flag, and cleared by a retry tap
     * or setFailed(false).
     */
    private var failed: Boolean = false
    /**
     * Retry hook; when set, a retry tap calls it instead of the kernel.
     */
    var failListener: (() -> Unit)? = null

    /**
     * Inflates into this view, caches the child views, then hides the fail and finish views; the
     * loading views keep whatever visibility the layout gives them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.loading_footer, this, true)

        loadingIcon = findViewById<ImageView>(R.id.footer_loading_iv)
        loadingText = findViewById<TextView>(R.id.footer_loading_tv)
        loadingAnimation = loadingIcon.drawable as? AnimationDrawable
        alphaAnimator = ValueAnimator.ofFloat(1f, 0f)

        failText = findViewById<TextView>(R.id.footer_fail_tv)
        // The error string is parsed as HTML, so markup in the resource is rendered as styled
        // text.
        failText.text = Html.fromHtml(context.getString(R.string.load_more_error))
        failText.setOnClickListener { onRetryClick(view = it) }

        finishIcon = findViewById<ImageView>(R.id.footer_finish_iv)
        finishText = findViewById<TextView>(R.id.footer_finish_tv)
        finishBackground = findViewById<ImageView>(R.id.footer_finish_tv_bg)

        setFailVisible(false)
        setFinishVisible(false)
    }

    fun isFailed(): Boolean {
        return failed
    }

    /**
     * Only writes the flag; it does not change which views are shown.
     */
    fun setFailed(failed: Boolean) {
        this.failed = failed
    }

    private fun startAlphaAnimation(duration: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    duration
                ), this, quickRedirect, false, 22450
            ).isSupported
        ) {
            return
        } else {
            // Clearing old listeners first keeps exactly one onAlphaUpdate attached, however many
            // times a fade is started.
            alphaAnimator.removeAllUpdateListeners()
            alphaAnimator.addUpdateListener { onAlphaUpdate(animator = it) }
            alphaAnimator.duration = duration
            alphaAnimator.start()
        }

    }

    /**
     * Replaces all four paddings, so left, top and right are reset to 0.
     */
    fun setPaddingBottom(paddingBottom: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    paddingBottom
                ), this, quickRedirect, false, 22449
            ).isSupported
        ) {
            return
        } else {
            setPadding(0, 0, 0, paddingBottom)
        }

    }

    /**
     * Showing resets alpha to 1, so a footer that an earlier successful finish faded to 0 becomes
     * visible again.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    (if (isVisible) 1 else 0).toByte()
                ), this, quickRedirect, false, 22446
            ).isSupported
        ) {
            return
        } else {
            if (isVisible) {
                setAlpha(1f)
                loadingIcon.visibility = View.VISIBLE
                loadingText.visibility = View.VISIBLE
                loadingAnimation?.start()
            } else {
                loadingIcon.visibility = View.GONE
                loadingText.visibility = View.GONE
                loadingAnimation?.stop()
            }
        }

    }

    /**
     * Alpha is reset to 1 whether the text is being shown or hidden.
     */
    private fun setFailVisible(isVisible: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    (if (isVisible) 1 else 0).toByte()
                ), this, quickRedirect, false, 22447
            ).isSupported
        ) {
            return
        } else {
            setAlpha(1f)
            failText.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

    }

    private fun setFinishVisible(isVisible: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    (if (isVisible) 1 else 0).toByte()
                ), this, quickRedirect, false, 22451
            ).isSupported
        ) {
            return
        } else {
            if (isVisible) {
                setAlpha(1f)
                finishIcon.visibility = View.VISIBLE
                finishText.visibility = View.VISIBLE
                finishBackground.visibility = View.VISIBLE
            } else {
                finishIcon.visibility = View.GONE
                finishText.visibility = View.GONE
                finishBackground.visibility = View.GONE
            }
        }

    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Only stores the kernel; height and maxDragHeight are ignored.
     */
    override fun a(kernel: i, height: Int, maxDragHeight: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    kernel, height, maxDragHeight
                ), this, quickRedirect, false, 22441
            ).isSupported
        ) {
            return
        } else {
            this.kernel = kernel.a()
        }

    }

    /**
     * Only logs the movement values, and only when Logger.debug() is true; the views are not
     * changed.
     */
    override fun a(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    (if (isDragging) 1 else 0).toByte(),
                    percent,
                    offset,
                    height,
                    maxDragHeight
                ), this, quickRedirect, false, 22444
            ).isSupported
        ) {
            return
        } else {
            if (Logger.debug()) Logger.d(
                TAG,
                "isDragging: $isDragging  percent: $percent  offset: $offset  height: $height  maxDragHeight: $maxDragHeight"
            )
        }

    }

    override fun b(): Boolean {
        return false
    }

    /**
     * Horizontal movement is ignored.
     */
    override fun a(percentX: Float, offsetX: Int, offsetMax: Int) {}
    /**
     * Apart from the PatchProxy check, nothing happens here.
     */
    override fun b(refreshLayout: j, height: Int, maxDragHeight: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    refreshLayout, height, maxDragHeight
                ), this, quickRedirect, false, 22452
            ).isSupported
        ) {
            return
        }

    }

    /**
     * On failure it shows the retry text and returns Int.MAX_VALUE; on success it starts a 300 ms
     * fade and returns 300. For example, isSuccess = false leaves failed = true and the spinner
     * hidden until a tap or a Loading state.
     */
    override fun a(refreshLayout: j, isSuccess: Boolean): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                refreshLayout, (if (isSuccess) 1 else 0).toByte()
            ), this, quickRedirect, false, 22448
        )
        if (result.isSupported) {
            return result.result as Int
        }
        if (Logger.debug()) {
            Logger.d(TAG, "onFinish")
        }
        if (!isSuccess) {
            setLoadingVisible(false)
            setFinishVisible(false)
            setFailVisible(true)
        } else {
            startAlphaAnimation(FINISH_DELAY.toLong())
        }

        // Set on both paths, so a later success clears a failure recorded earlier.
        failed = !isSuccess
        return if (!isSuccess) Int.MAX_VALUE else FINISH_DELAY.toInt()
    }

    /**
     * Colors are ignored; the footer keeps the colors from its layout.
     */
    override fun setPrimaryColors(vararg colors: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    colors
                ), this, quickRedirect, false, 22453
            ).isSupported
        ) {
            return
        }

    }

    /**
     * Only logs, and only when Logger.debug() is true.
     */
    override fun a(refreshLayout: j, height: Int, maxDragHeight: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    refreshLayout, height, maxDragHeight
                ), this, quickRedirect, false, 22442
            ).isSupported
        ) {
            return
        } else {
            if (Logger.debug()) Logger.d(TAG, "onReleased")
        }

    }

    override fun getView(): View {
        return this
    }

    /**
     * Returns true for both values. With noMoreData = false nothing changes, so the current state
     * stays on screen.
     */
    override fun a(noMoreData: Boolean): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                (if (noMoreData) 1 else 0).toByte()
            ), this, quickRedirect, false, 22445
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (noMoreData) {
            // Cancelling first stops a running success fade from driving alpha toward 0 over the
            // banner. cancel does not restore alpha, but setFinishVisible(true) sets it back to 1.
            alphaAnimator.cancel()
            loadingAnimation?.stop()
            setLoadingVisible(false)
            setFailVisible(false)
            setFinishVisible(true)
        }

        return true
    }

    override fun a(
        refreshLayout: j,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    refreshLayout, oldState, newState
                ), this, quickRedirect, false, 22443
            ).isSupported
        ) {
            return
        }

        if (Logger.debug()) Logger.d(TAG, "onStateChanged  oldState: $oldState  newState: $newState")

        // Entering Loading from any state shows the spinner and hides the other views. Going from
        // LoadFinish to None hides only the spinner, and every other transition leaves the views
        // unchanged.
        if (newState == RefreshState.Loading) {
            setLoadingVisible(true)
            setFailVisible(false)
            setFinishVisible(false)
        } else if (oldState == RefreshState.LoadFinish && newState == RefreshState.None) {
            setLoadingVisible(false)
        }
    }
}
