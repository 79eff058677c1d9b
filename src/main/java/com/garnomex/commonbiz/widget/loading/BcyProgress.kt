/*
 * Shows one of several states over a content area: a loading indicator or shimmer skeleton, a
 * failure panel, an empty panel, a caller-supplied custom view, or nothing at all. Assigning
 * `state` calls the matching show method, which switches the visibility of the child views.
 * Construction inflates the panels, and that inflation fills the lateinit image, text and button
 * fields. Setters only store failure and empty texts; each text becomes a styled message when its
 * state is next shown. With `retryOnline`, a network-available callback clicks the failure panel
 * again while the state is FAIL.
 */
package com.garnomex.commonbiz.widget.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.button.BcyButton
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.state.NetworkStateListener
import com.garnomex.lib.net.state.NetworkStateManager
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import io.supercharge.shimmerlayout.ShimmerLayout

class BcyProgress : ImpressionFrameLayout, NetworkStateListener {
    private var shimmerLayout: ShimmerLayout? = null
    private var customView: View? = null
    /**
     * Inflating this panel is the only place that assigns ivFail, tvFailMessage and tvFailButton,
     * so those fields can be used only after this lazy has run; initView forces it during
     * construction.
     */
    private val vFail: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.commonbiz_feedcore_progress_fail_layout,
                this, false).apply {
            tvFailMessage = findViewById(R.id.tv_progress_fail)
            tvFailButton = findViewById(R.id.tv_progress_fail_button)
            ivFail = findViewById(R.id.iv_progress_fail)
        }
    }
    /**
     * Inflates a second, separate instance of the same layout as vFail, so the empty panel has its
     * own image, text and button fields.
     */
    private val vEmpty: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.commonbiz_feedcore_progress_fail_layout,
                this, false).apply {
            tvEmptyMessage = findViewById(R.id.tv_progress_fail)
            tvEmptyButton = findViewById(R.id.tv_progress_fail_button)
            ivEmpty = findViewById(R.id.iv_progress_fail)
        }
    }
    /**
     * The layout's own indeterminate drawable is kept when WidgetUtil returns null for the
     * frame-animation drawable.
     */
    private val vLoading: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.commonbiz_progress_loading_layout,
                this, false).apply {
            progressBarLoading = findViewById(R.id.progressbar_anim)
            WidgetUtil.getDrawable(R.drawable.moving_frame_loading)?.let {
                progressBarLoading.indeterminateDrawable = it
            }
        }
    }
    private lateinit var progressBarLoading: ProgressBar
    private lateinit var ivFail: ImageView
    private lateinit var tvFailMessage: TextView
    private lateinit var tvFailButton: BcyButton

    private lateinit var ivEmpty: ImageView
    private lateinit var tvEmptyMessage: TextView
    private lateinit var tvEmptyButton: BcyButton

    /**
     * Defaults that resetFailText restores; the go_feedback attribute replaces them in initView.
     */
    private var failMessage: String? = App.context().getString(R.string.fail_to_load)
    private var failButtonText: String? = App.context().getString(R.string.click_retry)
    private var failMessage2Color = ContextCompat.getColor(App.context(), R.color.D_B60)

    private var emptyMessageText: String? = App.context().getString(R.string.load_empty)
    /**
     * An empty second line means the default empty message is a single part with no styled tail.
     */
    private var emptyMessage2: String? = ""
    var emptyMessage2Color = ContextCompat.getColor(App.context(), R.color.D_B60)

    private var retryClickListener: OnClickListener? = null
    /**
     * Rebuilt on every read from the current fail fields. Example: failMessage "Oops" (4 chars),
     * failButtonText "Retry", oneLine false gives "Oops\nRetry"; linkStart is 4, so the span
     * covers 4..10, the newline plus "Retry". With oneLine true the result is "OopsRetry" with a
     * span over 4..9. An empty failMessage makes linkStart 0.
     */
    private val failedMessage: CharSequence
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22233)
            if (result.isSupported) {
                return result.result as CharSequence
            }
            // Colours the button part with failMessage2Color and removes the underline. The colour
            // is read when the text is drawn, so a later setMessage2Color also changes text
            // already shown.
            val textStyle: CharacterStyle = object : CharacterStyle() {
                override fun updateDrawState(ds: TextPaint) {
                    if (PatchProxy.proxy(arrayOf<Any>(ds), this, BcyProgress.patchRedirect, false, 22206).isSupported) {
                        return
                    }
                    ds.color = failMessage2Color
                    ds.isUnderlineText = false
                }
            }
            return SpannableStringBuilder().apply {
                if (!TextUtils.isEmpty(failMessage)) {
                    append(failMessage)
                }
                if (!TextUtils.isEmpty(failButtonText)) {
                    val linkStart = length
                    if (!oneLine) {
                        append("\n")
                    }
                    append(failButtonText)
                    setSpan(textStyle, linkStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    /**
     * Same construction as failedMessage, using emptyMessageText, emptyMessage2,
     * emptyMessage2Color and emptyOneLine; an empty or null emptyMessage2 adds no span.
     */
    private val emptyMessage: CharSequence
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22247)
            if (result.isSupported) {
                return result.result as CharSequence
            }
            val textStyle: CharacterStyle = object : CharacterStyle() {
                override fun updateDrawState(ds: TextPaint) {
                    if (PatchProxy.proxy(arrayOf<Any>(ds), this, BcyProgress.patchRedirect, false, 22205).isSupported) {
                        return
                    }
                    ds.color = emptyMessage2Color
                    ds.isUnderlineText = false
                }
            }
            return SpannableStringBuilder().apply {
                if (!TextUtils.isEmpty(emptyMessageText)) {
                    append(emptyMessageText)
                }
                if (!TextUtils.isEmpty(emptyMessage2)) {
                    val linkStart = length
                    if (!emptyOneLine) {
                        append("\n")
                    }
                    append(emptyMessage2)
                    setSpan(textStyle, linkStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    /**
     * Both flags are read only while the messages are built. When true, the styled part follows
     * the first part on the same line.
     */
    var oneLine = false
    var emptyOneLine= false
    /**
     * When true, showFail checks connectivity and shows the offline text and a retry button
     * instead of the stored failure message.
     */
    var checkOffline = false

    /**
     * The show method runs before the field is stored, so `state` still holds the previous value
     * during that call. An early PatchProxy return leaves both the views and the stored state
     * unchanged.
     */
    var state: ProgressState = ProgressState.DONE
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 22240).isSupported) {
                return
            }
            when (value) {
                ProgressState.ING -> showLoading()
                ProgressState.FAIL -> showFail()
                ProgressState.DONE -> showDone()
                ProgressState.EMPTY -> showEmpty()
                ProgressState.CUSTOM -> showCustom()
            }
            field = value
        }
    /**
     * Only gates the shimmer animation: true starts it only while the state is ING, and false
     * always stops it. showLoading reads this flag to decide whether to animate.
     */
    var visible: Boolean = false
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 22207).isSupported) {
                return
            }
            when {
                value -> {
                    if (state == ProgressState.ING) {
                        shimmerLayout?.startShimmerAnimation()
                    }
                }
                else -> {
                    shimmerLayout?.stopShimmerAnimation()
                }
            }
            field = value
        }
    /**
     * UNSET is ignored. Any other layout id must inflate to a ShimmerLayout, or the cast throws.
     * The old shimmer is replaced, and the new one is added last so it draws above the other
     * children. Its visibility stays as inflated until the next state change.
     */
    var shimmerLayoutId: Int = UNSET_ID
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 22211).isSupported) {
                return
            }
            if (value != UNSET) {
                shimmerLayout?.let(::removeView)
                shimmerLayout = LayoutInflater.from(context)
                        .inflate(value, this, false) as ShimmerLayout
                addView(shimmerLayout)
                field = value
            }
        }
    /**
     * True registers this view for network callbacks; false only stores the flag.
     */
    var retryOnline: Boolean = false
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 22208).isSupported) {
                return
            }
            when {
                value -> NetworkStateManager.register(this)
            }
            field = value
        }
    /**
     * Reads the shimmer_layout and go_feedback attributes, applies defaults, inflates the panels
     * and adds the children, ending in the DONE layout.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        var shimmerId: Int
        var feedback = false
        if (PatchProxy.proxy(arrayOf<Any?>(context, attrs), this, patchRedirect, false, 22234).isSupported) {
            return
        }
        if (attrs == null) {
            shimmerId = UNSET
        } else {
            context.obtainStyledAttributes(attrs, R.styleable.BcyProgress)
                    .apply {
                        shimmerId = getResourceId(R.styleable.BcyProgress_shimmer_layout, UNSET)
                        feedback = getBoolean(R.styleable.BcyProgress_go_feedback, false)
                    }
                    .recycle()
        }
        // A grey background is set only when none came from XML or a style.
        if (background == null) {
            setBackground(ColorDrawable
                    (ContextCompat.getColor(context, R.color
                            .D_CustomGray)))
        }
        // Reading the lazies inflates the three panels, which fills the lateinit fields before any
        // setter or show method needs them.
        vFail
        vEmpty
        vLoading
        if (shimmerId != UNSET) {
            shimmerLayout = LayoutInflater.from(context)
                    .inflate(shimmerId, this, false) as ShimmerLayout
        }
        // Feedback mode shows feedback texts on one line in another colour. Clicks on the message
        // then open the FAQ instead of retrying.
        if (feedback) {
            failMessage = App.context().getString(R.string.feed_progress_message_failed)
            failButtonText = App.context().getString(R.string.feed_progress_message_feedback)
            failMessage2Color = ContextCompat.getColor(App.context(), R.color.D_P50)
            oneLine = true
            retryClickListener = OnClickListener { BcyProgress.openFeedBack(context, it) }
        }

        // Children added later draw above earlier ones, so the shimmer, when present, sits on top.
        addView(vEmpty)
        addView(vFail)
        addView(vLoading)
        shimmerLayout?.let(::addView)
        // Starts hidden, although the `state` field already reads DONE without the setter running.
        showDone()
    }

    /**
     * Replaces any earlier custom view with a fresh inflation. The new view keeps its inflated
     * visibility until a state change hides or shows it.
     */
    fun setCustomView(@LayoutRes layoutId: Int) {
        if (PatchProxy.proxy(arrayOf(layoutId), this, patchRedirect, false, 22212).isSupported) {
            return
        }
        customView?.let(::removeView)
        customView = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(customView)
    }

    /**
     * The old view is removed only if it is still a child of this one. The new view must not have
     * another parent, or addView throws.
     */
    fun setCustomView(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 22222).isSupported) {
            return
        }
        customView?.let {
            if (it.parent == this) {
                removeView(customView)
            }
        }
        customView = view
        addView(customView)
    }

    private fun showCustom() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22239).isSupported) {
            return
        }
        visibility = View.VISIBLE
        vFail.visibility = View.GONE
        vLoading.visibility = View.GONE
        vEmpty.visibility = View.GONE
        shimmerLayout?.stopShimmerAnimation()
        shimmerLayout?.visibility = View.GONE
        customView?.visibility = View.VISIBLE
    }

    /**
     * Hides this whole view. vEmpty is left as is, but it cannot show while its parent is GONE.
     */
    private fun showDone() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22213).isSupported) {
            return
        }
        visibility = View.GONE
        shimmerLayout?.visibility = View.GONE
        vFail.visibility = View.GONE
        shimmerLayout?.stopShimmerAnimation()
        customView?.visibility = View.GONE
        vLoading.visibility = View.GONE
    }

    /**
     * Sets the listener on the panel roots, not on the button. onNetworkAvailable clicks vFail, so
     * this is the listener that retries when the network returns. withEmpty defaults to true and
     * gives the empty panel the same listener.
     */
    fun setRetryListener(retryClickListener: OnClickListener, withEmpty: Boolean = true) {
        if (PatchProxy.proxy(arrayOf<Any>(retryClickListener, withEmpty), this, patchRedirect, false, 22209).isSupported) {
            return
        }
        vFail.setOnClickListener(retryClickListener)
        if (withEmpty) {
            vEmpty.setOnClickListener(retryClickListener)
        }
    }

    /**
     * showFail hides this button on every call, so call this after the fail state is shown. A null
     * listener keeps the button's current one.
     */
    fun setFailButton(text: String, listener: OnClickListener? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(text, listener), this, patchRedirect, false, 22216).isSupported) {
            return
        }
        tvFailButton.unselectedText = text
        tvFailButton.state = 0
        tvFailButton.visibility = View.VISIBLE
        listener?.let(tvFailButton::setOnClickListener)
    }

    /**
     * Stored values apply the next time showFail runs, not to text already on screen. A null
     * imageId keeps the current image, and a null listener clears retryClickListener.
     */
    fun setFailContent(message: String?, buttonText: String? = null, @DrawableRes imageId: Int? = null, listener: OnClickListener? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(message, buttonText, imageId, listener), this, patchRedirect, false, 22217).isSupported) {
            return
        }
        failMessage = message
        failButtonText = buttonText
        imageId?.let(ivFail::setImageResource)
        retryClickListener = listener
    }

    fun setFailImageSize(width: Int, height: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(width), Integer.valueOf(height)), this, patchRedirect, false, 22230).isSupported) {
            return
        }
        ivFail.layoutParams.width = width
        ivFail.layoutParams.height = height
    }

    fun setEmptyImageSize(width: Int, height: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(width), Integer.valueOf(height)), this, patchRedirect, false, 22241).isSupported) {
            return
        }
        ivEmpty.layoutParams.width = width
        ivEmpty.layoutParams.height = height
    }

    /**
     * message2 defaults to null, so calling with one argument also removes the second line.
     */
    fun setEmptyText(message: String?, message2: String? = null) {
        emptyMessageText = message
        emptyMessage2 = message2
    }

    fun setEmptyButtonText(text: String) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, patchRedirect, false, 22210).isSupported) {
            return
        }
        tvEmptyButton.unselectedText = text
        tvEmptyButton.state = 0
    }

    fun setEmptyClickListener(listener: OnClickListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, patchRedirect, false, 22229).isSupported) {
            return
        }
        tvEmptyButton.setOnClickListener(listener)
    }

    fun setEmptyButtonVisible(isVisible: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isVisible), this, patchRedirect, false, 22248).isSupported) {
            return
        }
        tvEmptyButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun resetFailText() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22220).isSupported) {
            return
        }
        failMessage = App.context().getString(R.string.fail_to_load)
        failButtonText = App.context().getString(R.string.click_retry)
    }

    fun resetEmptyText() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22221).isSupported) {
            return
        }
        emptyMessageText = App.context().getString(R.string.load_empty)
        emptyMessage2 = ""
    }

    fun setMessage2Color(color: Int) {
        failMessage2Color = color
    }

    /**
     * UNSET for width or height keeps that dimension from the current layout params.
     */
    fun setFailImage(resId: Int, width: Int = UNSET, height: Int = UNSET) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(resId), Integer.valueOf(width), Integer.valueOf(height)), this, patchRedirect, false, 22244).isSupported) {
            return
        }
        ivFail.setImageResource(resId)
        if (width != UNSET) {
            ivFail.layoutParams.width = width
        }
        if (height != UNSET) {
            ivFail.layoutParams.height = height
        }
    }

    /**
     * Has no effect when the message's layout params are not margin params.
     */
    fun setFailTextSpace(spacePixel: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(spacePixel)), this, patchRedirect, false, 22218).isSupported) {
            return
        }
        (tvFailMessage.layoutParams as? MarginLayoutParams)?.let {
            it.topMargin = spacePixel
        }
    }

    /**
     * Requires the fail layout's root to be a ConstraintLayout, or the cast throws. It clones the
     * current constraints, changes only the image's vertical bias and applies them back.
     */
    fun setFailBias(bias: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(bias), this, patchRedirect, false, 22223).isSupported) {
            return
        }
        ConstraintSet().apply {
            clone(vFail as ConstraintLayout)
            setVerticalBias(R.id.iv_progress_fail, bias)
            applyTo(vFail as ConstraintLayout)
        }
    }

    /**
     * Any Throwable from drawing the children, shimmer included, is reported with a tag and
     * swallowed. A failed draw then leaves the frame incomplete instead of ending the app.
     */
    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf<Any>(canvas), this, patchRedirect, false, 22228).isSupported) {
            return
        }
        try {
            super.draw(canvas)
        } catch (e: Throwable) {
            BcyExceptionMonitor.ensureNotReachHere(e, "feed_progress_draw_shimmer_skeleton")
        }

    }

    /**
     * Shows this view and hides the fail, empty and custom children.
     */
    private fun showLoading() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22242).isSupported) {
            return
        }
        visibility = View.VISIBLE
        shimmerLayout?.visibility = View.VISIBLE
        vFail.visibility = View.GONE
        vEmpty.visibility = View.GONE
        // The plain spinner is shown only when no shimmer layout exists; otherwise the shimmer
        // alone represents loading.
        loadingView@ vLoading.visibility = View.VISIBLE.takeIf { shimmerLayout == null } ?: View.GONE
        // The animation starts here only if `visible` was already set; otherwise the visible
        // setter starts it later.
        if (visible) {
            shimmerLayout?.startShimmerAnimation()
        }
        customView?.visibility = View.GONE
    }

    private fun showFail() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22219).isSupported) {
            return
        }
        visibility = View.VISIBLE
        vFail.visibility = View.VISIBLE
        vLoading.visibility = View.GONE
        vEmpty.visibility = View.GONE
        // Hidden on every fail display; only the offline branch or a later setFailButton call
        // shows it again.
        tvFailButton.visibility = View.GONE
        shimmerLayout?.stopShimmerAnimation()
        shimmerLayout?.visibility = View.GONE
        // Offline text is plain, with no span. The retry button it shows has no listener of its
        // own unless one was set before.
        if (checkOffline && !NetworkStateManager.isNetworkAvailable()) {
            tvFailMessage.text = App.context().getString(R.string.feed_progress_message_offline)
            setFailButton(App.context().getString(R.string.retry))
        } else {
            // A non-null retryClickListener goes on the message text; a null one leaves that
            // text's current listener in place.
            tvFailMessage.text = failedMessage
            retryClickListener?.let(tvFailMessage::setOnClickListener)
        }
        customView?.visibility = View.GONE
    }

    /**
     * The empty message is rebuilt from the current fields every time this state is shown.
     */
    private fun showEmpty() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22243).isSupported) {
            return
        }
        visibility = View.VISIBLE
        vEmpty.visibility = View.VISIBLE
        vFail.visibility = View.GONE
        vLoading.visibility = View.GONE
        shimmerLayout?.stopShimmerAnimation()
        shimmerLayout?.visibility = View.GONE
        customView?.visibility = View.GONE
        tvEmptyMessage.text = emptyMessage
    }

    fun setFailContentWithImage(message: String?, buttonText: String?, @DrawableRes imageId: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(message, buttonText, imageId), this, patchRedirect, false, 22226).isSupported) {
            return
        }
        setFailContent(message, buttonText, imageId, null)
    }

    fun setFailTexts(message: String?, buttonText: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(message, buttonText), this, patchRedirect, false, 22224).isSupported) {
            return
        }
        setFailContent(message, buttonText, null, null)
    }

    fun setEmptyMessage(message: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, patchRedirect, false, 22225).isSupported) {
            return
        }
        setEmptyText(message)
    }

    fun setFailMessage(message: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, patchRedirect, false, 22245).isSupported) {
            return
        }
        setFailContent(message)
    }

    fun setOnRetryListener(retryClickListener: OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(retryClickListener), this, patchRedirect, false, 22231).isSupported) {
            return
        }
        setRetryListener(retryClickListener)
    }

    /**
     * Every constructor ends in initView, so each way of creating the view inflates the panels and
     * fills the lateinit fields.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    // Retries the failed load on the main thread once the network is back.
    override fun onNetworkAvailable(): Boolean {
        // When PatchProxy supports the call, its result is returned in place of the default retry
        // and true.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 22236)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Posting to the main handler touches views on the UI thread. The state is checked when
        // the task runs, so a load that has already left FAIL is not clicked again.
        BcyHandlers.main().post {
            if (state == ProgressState.FAIL) {
                vFail.performClick()
            }
        }
        return true
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * Sentinel meaning "not given" for sizes and for the shimmer layout id; UNSET_ID holds the
         * same value.
         */
        private const val UNSET = Int.MIN_VALUE

        private const val UNSET_ID = Integer.MIN_VALUE

        /**
         * `v` is not used. The user service is looked up through CMC and opens its feedback FAQ
         * with the view's context.
         */
        private fun openFeedBack(context: Context, v: View) {
            if (PatchProxy.proxy(arrayOf(context, v), null, patchRedirect, true, 22237).isSupported) {
                return
            }
            CMC.getService(IUserService::class.java).goFeedBackFAQ(context)
        }
    }
}
