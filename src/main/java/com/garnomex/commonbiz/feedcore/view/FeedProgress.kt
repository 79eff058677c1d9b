/*
 * Overlays a feed area with one of three panels: a shimmering skeleton while loading, a failure
 * panel with a message, hint and optional button, or a caller-supplied custom view. When done, the
 * whole view hides itself. Assigning state runs the matching show method, which toggles the
 * children and the shimmer animation, while visible decides whether the shimmer may animate at
 * all. The failure text is built only inside showFail, so configureFail, setOneLine and
 * setCheckOffline must be called before state becomes FAIL to take effect. Both automatic retry
 * paths, a tap on the message and a network recovery, end in failView.performClick, so the retry
 * action is whatever setOnRetryListener installed.
 */
package com.garnomex.commonbiz.feedcore.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.design.button.BcyButton
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.net.state.NetworkStateListener
import com.garnomex.lib.net.state.NetworkStateManager
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.garnomex.commonbiz.feedcore.FeedCoreAgency
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.supercharge.shimmerlayout.ShimmerLayout

class FeedProgress : ImpressionFrameLayout, NetworkStateListener {

    private lateinit var failView: View
    private lateinit var failIcon: ImageView
    private lateinit var failMessageView: TextView
    private lateinit var failButton: BcyButton
    private lateinit var shimmerSkeleton: ShimmerLayout
    /**
     * Optional extra child added by setCustomView; every show method reaches it through ?. so a
     * null value is simply skipped.
     */
    private var customView: View? = null
    private var checkOffline: Boolean = false
    /**
     * Backing value for visible; it starts false, so the skeleton does not animate in the loading
     * state until a caller sets visible to true.
     */
    private var visibleFlag: Boolean = false
    private var retryOnlineFlag: Boolean = false

    /**
     * The defaults are read once at construction; configureFail overwrites the message and hint,
     * and a null or empty value drops that part from the built text.
     */
    private var failMessage: String? = App.context().getString(R.string.feed_progress_message_failed)
    private var failHint: String? = App.context().getString(R.string.feed_progress_message_feedback)
    private var failColor: Int = ContextCompat.getColor(App.context(), R.color.D_P50)


    /**
     * When true, the hint is appended straight after the message; when false, a newline separates
     * them.
     */
    private var oneLine = true

    // Default click on the failure message triggers the fail view's retry action
    private var retryListener: View.OnClickListener? = View.OnClickListener { failView.performClick() }

    var visible: Boolean
        get() = visibleFlag
        set(value) {
            // The shimmer starts only if loading is already shown; otherwise showLoading starts it
            // later when the state switches to ING.
            if (value) {
                if (state == ProgressState.ING) {
                    shimmerSkeleton.startShimmerAnimation()
                }
            } else {
                shimmerSkeleton.stopShimmerAnimation()
            }
            visibleFlag = value
        }

    var state: ProgressState = ProgressState.DONE
        set(value) {
            // The show method runs before the field is updated, and assigning the same state again
            // reruns it, for example rebuilding the failure text.
            when (value) {
                ProgressState.ING -> showLoading()
                ProgressState.FAIL -> showFail()
                ProgressState.DONE -> hideAll()
                ProgressState.CUSTOM -> showCustom()
            }
            field = value
        }

    var retryOnline: Boolean
        get() = retryOnlineFlag
        set(value) {
            // Registering makes onNetworkAvailable fire on reconnection; the flag alone does not
            // trigger any retry.
            if (value) {
                NetworkStateManager.register(this)
            }
            retryOnlineFlag = value
        }

    constructor (context: Context) : super(context) {
        initViews(context)
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // A background supplied by the constructor's attributes is kept; only a missing one gets
        // the default gray.
        if (background == null) {
            setBackground(ColorDrawable(ContextCompat.getColor(context, R.color.D_CustomGray)))
        }
        // Both panels are inflated without attaching, so their layout params are generated for
        // this parent, and they are added explicitly below.
        failView = LayoutInflater.from(context).inflate(R.layout.commonbiz_feedcore_progress_fail_layout, this, false)
        shimmerSkeleton = LayoutInflater.from(context).inflate(R.layout.commonbiz_feedcore_progress_shimmer_skeleton_layout,
                this, false) as ShimmerLayout
        failMessageView = failView.findViewById(R.id.tv_progress_fail)
        failButton = failView.findViewById(R.id.tv_progress_fail_button)
        failIcon = failView.findViewById(R.id.iv_progress_fail)
        addView(failView)
        addView(shimmerSkeleton)
        // The initial DONE value never runs the state setter, so this call makes the freshly built
        // view match that state by starting GONE.
        hideAll()
    }

    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: Throwable) {
            // Drawing failures are reported instead of crashing
            BcyExceptionMonitor.ensureNotReachHere(e, "feed_progress_draw_shimmer_skeleton")
        }
    }

    private fun showLoading() {
        setVisibility(View.VISIBLE)
        shimmerSkeleton.setVisibility(View.VISIBLE)
        failView.setVisibility(View.GONE)
        if (visible) {
            shimmerSkeleton.startShimmerAnimation()
        }
        customView?.setVisibility(View.GONE)
    }

    private fun showFail() {
        setVisibility(View.VISIBLE)
        failView.setVisibility(View.VISIBLE)
        // The button is hidden on every failure and shown again only by the offline branch or a
        // later setFailButton call.
        failButton.setVisibility(View.GONE)
        shimmerSkeleton.stopShimmerAnimation()
        shimmerSkeleton.setVisibility(View.GONE)

        if (checkOffline && !NetworkStateManager.isNetworkAvailable()) {
            failMessageView.setText(App.context().getString(R.string.feed_progress_message_offline))
            // No listener is passed here, so the button keeps whatever listener an earlier
            // setFailButton call gave it, and the message gets no retry listener in this branch.
            setFailButton(App.context().getString(R.string.retry))
        } else {
            failMessageView.text = getFailedMessage()
            // With the default listener, tapping the message clicks failView; if configureFail
            // cleared the listener, any listener set on an earlier failure stays attached.
            if (retryListener != null) {
                failMessageView.setOnClickListener(retryListener)
            }
        }
        customView?.setVisibility(View.GONE)
    }

    fun setCustomView(@LayoutRes layoutId: Int) {
        // Inflated without attaching and then added; the new view stays visible until the next
        // state change hides or shows it.
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        customView = view
        addView(view)
    }

    fun setCustomView(view: View) {
        customView = view
        addView(view)
    }

    private fun showCustom() {
        setVisibility(View.VISIBLE)
        failView.setVisibility(View.GONE)
        shimmerSkeleton.stopShimmerAnimation()
        shimmerSkeleton.setVisibility(View.GONE)
        customView?.setVisibility(View.VISIBLE)
    }

    private fun hideAll() {
        setVisibility(View.GONE)
        shimmerSkeleton.setVisibility(View.GONE)
        failView.setVisibility(View.GONE)
        shimmerSkeleton.stopShimmerAnimation()
        customView?.setVisibility(View.GONE)
    }

    /**
     * The listener sits on the whole fail panel, which is the target of the default message tap
     * and of network-recovery retries.
     */
    fun setOnRetryListener(retryClickListener: View.OnClickListener) {
        failView.setOnClickListener(retryClickListener)
    }

    fun setFailButton(text: String, listener: View.OnClickListener? = null) {
        failButton.unselectedText = text
        failButton.state = 0
        failButton.setVisibility(View.VISIBLE)
        // A null listener leaves the button's previous listener in place.
        if (listener != null) {
            failButton.setOnClickListener(listener)
        }
    }

    /**
     * The overloads let Java callers omit the trailing arguments. Omitting the hint removes it, a
     * null icon keeps the current one, and a null listener stops new message taps from retrying.
     */
    @JvmOverloads
    fun configureFail(message: String?, hint: String? = null, @DrawableRes iconRes: Int? = null,
                      listener: View.OnClickListener? = null) {
        failMessage = message
        failHint = hint
        if (iconRes != null) {
            failIcon.setImageResource(iconRes)
        }
        retryListener = listener
    }

    fun setFailColor(@ColorInt color: Int) {
        // The hint span reads this field each time it is drawn, so a new color also repaints hint
        // text that is already shown once it is redrawn.
        failColor = color
    }

    fun setIconVerticalBias(bias: Float) {
        val constraintSet = ConstraintSet()
        // This requires the fail layout's root to be a ConstraintLayout, otherwise the cast
        // throws.
        constraintSet.clone(failView as ConstraintLayout)
        constraintSet.setVerticalBias(R.id.iv_progress_fail, bias)
        constraintSet.applyTo(failView as ConstraintLayout)
    }

    /**
     * Example: with message "Load failed" and hint "Tap to retry", oneLine true gives "Load
     * failedTap to retry" with the colored span over 11..23, while oneLine false inserts "\n" and
     * the span covers 11..24 including the newline.
     */
    private fun getFailedMessage(): CharSequence {
        val hintStyle = object : CharacterStyle() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = failColor
                ds.isUnderlineText = false
            }
        }
        val builder = SpannableStringBuilder()
        if (!TextUtils.isEmpty(failMessage)) {
            builder.append(failMessage)
        }
        if (!TextUtils.isEmpty(failHint)) {
            val start = builder.length
            if (!oneLine) builder.append("\n")
            builder.append(failHint)
            // The inclusive start lets text inserted at the span's start take the hint style, and
            // the exclusive end keeps text added after it unstyled.
            builder.setSpan(hintStyle, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    // Network is available again: retry automatically if loading had failed
    override fun onNetworkAvailable(): Boolean {
        // The state check is posted, so it reads the state when the main handler runs it, not when
        // the callback arrives.
        BcyHandlers.main().post {
            if (state == ProgressState.FAIL) {
                failView.performClick()
            }
        }
        return true
    }

    fun getOneLine(): Boolean {
        return oneLine
    }

    fun setOneLine(oneLine: Boolean) {
        this.oneLine = oneLine
    }

    fun getCheckOffline(): Boolean {
        return checkOffline
    }

    fun setCheckOffline(checkOffline: Boolean) {
        // The flag is read only in showFail, where an unavailable network swaps in the offline
        // message and a retry button.
        this.checkOffline = checkOffline
    }

    class ProgressClickListener(private val feedProgress: FeedProgress) : OnClickListener {

        override fun onClick(v: View) {
            // Robust hot-fix dispatch: a loaded patch replaces this method body
            if (PatchProxy.isSupport(arrayOf<Any>(v), this, changeQuickRedirect, false, 12666, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(v), this, changeQuickRedirect, false, 12666, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                return
            }
            // The click opens the feed core through the shared FeedCoreAgency instance, using the
            // progress view's context.
            feedProgress.context?.let { context ->
                val agency = FeedCoreAgency.getInstance()
                agency.feedCore.open(context)
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
