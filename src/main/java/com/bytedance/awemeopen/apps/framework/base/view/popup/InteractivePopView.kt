/*
 * Shows a bubble-style message on an Android PopupWindow, configured through the nested Builder.
 * The constructor reads the Builder once to wire the inflated layout: content area, left and right
 * texts and icons, and their click actions. It then creates the window. show() starts an
 * auto-dismiss countdown and places the window either as a drop-down from an anchor view or at a
 * gravity inside a parent view, then can move accessibility focus to the left text. dismiss() is
 * reached by callers or by the timer, and both show and dismiss report through the optional
 * Callback at start and end.
 */
package com.bytedance.awemeopen.apps.framework.base.view.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.utils.DimensionUtils
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.infra.base.c.AppLogger
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

/**
 * 基于 PopupWindow 的气泡弹层
 */
class InteractivePopView(private val builder: Builder) {

    companion object {
        /**
         * Default lifetime in milliseconds. A duration of zero or less makes show() return without
         * displaying anything, and Long.MAX_VALUE keeps the window up with no timer.
         */
        const val DEFAULT_DURATION = 5000L

        /**
         * showAtLocation
         */
        const val DEFAULT_GRAVITY = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        private const val TAG = "InteractivePopView"

        //region DSL
        @JvmStatic
        fun create(activity: Activity, builderReceiver: Builder.() -> Unit): InteractivePopView {
            // The receiver lambda configures a fresh Builder first, so create() runs after every
            // setting and can still apply its default parent view, offset and gravity.
            return Builder(activity).apply(builderReceiver).create()
        }
        //endregion
    }


    /**
     * Inflated without a parent, so the window size comes from the Builder's width and height
     * passed to the PopupWindow at the end of init.
     */
    private val contentView: View = LayoutInflater.from(builder.getActivity()).inflate(
        R.layout.aos_layout_interactive_pop_view,
        null
    )

    /**
     * Assigned once at the end of init, after every child view has been configured.
     */
    private val popupWindow: PopupWindow

    /**
     * Set only by show() when the duration is finite. Each show() cancels the previous timer
     * before replacing it.
     */
    private var autoDismissTimer: AutoDismissTimer? = null

    /**
     * Every lookup uses ?.let, so a missing view id silently skips that part of the setup.
     */
    init {
        // A click anywhere on the content area runs the show action with this popup as its
        // argument.
        contentView.findViewById<View>(R.id.pop_view_content)?.let { contentLayout ->
            builder.getShowAction()?.let { showAction ->
                contentLayout.setOnClickListener {
                    showAction.invoke(this)
                }
            }

            // The layout's own background stays unless the Builder holds a drawable.
            val bgDrawable = builder.getContentBackground()
            if (bgDrawable != null) {
                contentLayout.background = bgDrawable
            }

            // Runs after the click listener and background are set, so this lambda can override
            // either of them.
            builder.getContentConfig()?.let {
                it.invoke(contentLayout)
            }
        }

        // The config lambda runs before the text is assigned, so an explicit left text replaces
        // any text the lambda sets.
        contentView.findViewById<TextView>(R.id.tv_left)?.let { textViewLeft ->
            builder.getLeftTextConfig()?.invoke(textViewLeft)

            builder.getLeftText()?.let { title ->
                textViewLeft.text = title
            }
            // The same left action is attached to both the left text and the left icon.
            builder.getLeftAction()?.let { leftAction ->
                textViewLeft.setOnClickListener {
                    leftAction.invoke(this)
                }
            }
        }

        contentView.findViewById<TextView>(R.id.tv_right)?.let { textViewRight ->
            builder.getRightTextConfig()?.invoke(textViewRight)
            builder.getRightText()?.let { title ->
                textViewRight.text = title
            }

            builder.getRightAction()?.let { rightAction ->
                textViewRight.setOnClickListener {
                    rightAction.invoke(this)
                }
            }

            // Visibility is decided after both the config lambda and the explicit text. A right
            // text set only through the config lambda therefore keeps the view visible.
            textViewRight.visibility = if (textViewRight.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }


        // Unlike the right icon, the left icon's visibility is never changed here, so it keeps
        // whatever the layout or config lambda gives it.
        contentView.findViewById<ImageView>(R.id.iv_left)?.let { ivLeftIcon ->
            builder.getLeftIconConfig()?.invoke(ivLeftIcon)

            builder.getLeftIcon()?.let { drawable ->
                ivLeftIcon.setImageDrawable(drawable)
            }
            builder.getLeftAction()?.let { leftAction ->
                ivLeftIcon.setOnClickListener {
                    leftAction.invoke(this)
                }
            }
        }

        contentView.findViewById<ImageView>(R.id.iv_right)?.let { ivRightIcon ->
            builder.getRightIconConfig()?.invoke(ivRightIcon)

            builder.getRightIcon()?.let { drawable ->
                ivRightIcon.setImageDrawable(drawable)
            }

            builder.getRightAction()?.let { rightAction ->
                ivRightIcon.setOnClickListener {
                    rightAction.invoke(this)
                }
            }
            // The right icon shows only when a drawable is present after the config lambda and any
            // explicit icon.
            ivRightIcon.visibility = if (ivRightIcon.drawable != null) View.VISIBLE else View.GONE
        }

        // The constructor's last argument makes the window focusable. The next lines then replace
        // that and the outside-touch flag with the Builder's values.
        popupWindow = PopupWindow(contentView, builder.getWidth(), builder.getHeight(), true)
        popupWindow.isOutsideTouchable = builder.isOutsideTouchable()
        popupWindow.isFocusable = builder.isFocusable()

        //默认背景
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Only replaced when the Builder holds a style. Its default is a fade-in style, and the
        // setter accepts only non-null values.
        builder.getAnimationStyle()?.let { animationStyle ->
            // override animation
            popupWindow.animationStyle = animationStyle
        }
    }

    /**
     * Only onFinish does anything. The tick interval merely sets how often the timer wakes before
     * finishing.
     */
    inner class AutoDismissTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(remainingTime: Long) {

        }

        override fun onFinish() {
            // Calls the outer dismiss(), which returns at once if the window was already closed.
            this@InteractivePopView.dismiss()
        }

    }

    /**
     * showAsDropDown/showAtLocation不要搞混，二选一即可
     */
    fun show(): InteractivePopView {
        // 防止show多次
        if (isShowing()) return this
        // Returns before any callback, so a non-positive duration produces no onShowStart or
        // onShowEnd.
        if (builder.getDuration() <= 0) return this
        // onShowStart fires before the timer and placement. onShowEnd fires at the end even when
        // no view could be found to show in.
        builder.getCallback()?.onShowStart(this)

        // countdown timer to dismiss
        autoDismissTimer?.cancel()
        if (builder.getDuration() != Long.MAX_VALUE) {
            // For the default 5000 ms, calcTickInterval yields 100 ms ticks.
            autoDismissTimer = AutoDismissTimer(
                builder.getDuration(),
                calcTickInterval(builder.getDuration())
            )
            autoDismissTimer?.start()
        }


        // An anchor view takes precedence over any parent view.
        val view = builder.getAnchorView()
        if (view != null) {
            // dropDownAnchorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A negative y offset is treated as its magnitude, so -12 and 12 place the window
                // the same way.
                var viewOffset = builder.getYOffset()
                if (builder.getYOffset() < 0) {
                    viewOffset = abs(viewOffset)
                }
                // The y offset of minus the gap minus the window height moves the window above the
                // drop-down position. With height 40dp and offset 12dp, its top starts 52dp above
                // the anchor's bottom, leaving its bottom 12dp above it.
                popupWindow.showAsDropDown(
                    view,
                    builder.getXOffset(),
                    -viewOffset - builder.getHeight(),
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                )
            } else {
                var viewOffset = builder.getYOffset()
                if (builder.getYOffset() < 0) {
                    viewOffset = abs(viewOffset)
                }
                // Before KitKat the window drops below the anchor by the distance between the
                // anchor height and the offset. For example, a 100px anchor with a 30px offset
                // gives 70px.
                popupWindow.showAsDropDown(view, builder.getXOffset(), abs(view.height - viewOffset))
            }
        } else {
            // Reached only without an anchor. If the parent view is null too, nothing is shown in
            // this block.
            builder.getParentView()?.let { view1 ->
                // showAtLocation
                popupWindow.showAtLocation(
                    view1,
                    builder.getGravity(),
                    builder.getXOffset(),
                    builder.getYOffset()
                )
            }
        }

        // Resolves the first non-null of anchor and parent. Only when both are null does it find
        // the activity's content view, show the window there at the Builder's gravity and offsets,
        // and return that view. Because create() fills the parent by default, this fallback
        // matters only when the default anchor is disabled.
        val anchorView = view ?: builder.getParentView() ?: builder.getActivity()
            .findViewById<View>(android.R.id.content)?.let { anchorViewFromActivity ->
                popupWindow.showAtLocation(
                    anchorViewFromActivity,
                    builder.getGravity(),
                    builder.getXOffset(),
                    builder.getYOffset()
                )
                anchorViewFromActivity
            }


        // Null only when no content view was found either. The error is just logged, and focus
        // handling and onShowEnd still run.
        anchorView?.let {

        } ?: let {
            AppLogger.logError(TAG, "both anchorView and parentView are null")
        }

        // Runs before onShowEnd, so the callback sees the popup after focus has moved.
        if (builder.isAutoFocusLeft()) {
            requestLeftTextFocus()
        }
        builder.getCallback()?.onShowEnd(this)
        return this
    }

    /**
     * 自动聚焦左边text，实现首次强制播报
     */
    private fun requestLeftTextFocus() {
        // Looked up again from the content view, so a missing left text view makes this a no-op.
        val tvLeft = this@InteractivePopView.contentView.findViewById<TextView>(R.id.tv_left)
        tvLeft?.let {
            it.requestFocus()
            // The focus event is sent even for empty text, but the spoken announcement happens
            // only when text is present.
            it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            val leftText = it.text
            if (!leftText.isNullOrEmpty()) {
                it.announceForAccessibility(it.text)
            }
        }
    }

    /**
     * The early return makes the dismiss callbacks fire at most once per showing, whether called
     * by the timer or by a caller.
     */
    fun dismiss() {
        if (!isShowing()) {
            return
        }
        builder.getCallback()?.onDismissStart(this)
        // When the activity is finishing or destroyed, the window is not dismissed, yet
        // onDismissEnd is still called. Any exception from dismissing is logged and swallowed.
        if (isActivityAlive()) {
            try {
                popupWindow.dismiss()
            } catch (e: Exception) {
                AppLogger.logError(TAG, "popWindow dismiss failure")
            }
        }
        builder.getCallback()?.onDismissEnd(this)
    }

    /**
     * Before API 17, isDestroyed is unavailable, so only isFinishing is checked.
     */
    private fun isActivityAlive(): Boolean {
        if (builder.getActivity().isFinishing) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !builder.getActivity().isDestroyed
        }
        return true
    }

    fun isShowing(): Boolean {
        return popupWindow.isShowing
    }

    /**
     * Declared as Any, so callers must cast to PopupWindow to use it.
     */
    fun getPopupWindow(): Any {
        return popupWindow
    }

    fun getContentView(): View {
        return contentView
    }

    fun getBuilder(): Builder {
        return builder
    }

    /**
     * Returns one order of magnitude below the duration. For example, 5000 gives floor(log10)=3
     * and so 10^2=100, while 10 through 99 give 10^0=1. Durations under 10 return 1 directly, and
     * show() never passes zero, negative values or Long.MAX_VALUE.
     */
    private fun calcTickInterval(duration: Long): Long {
        if (duration / 10 == 0L) {
            return 1
        }
        // one order of magnitude below the duration
        return 10.toDouble()
            .pow((log10(duration.toFloat()).toFloat().toInt() - 1).toDouble())
            .toLong()
    }

    /**
     * Builder
     */
    class Builder(private val activity: Activity) {
        /**
         * Invoked by a click on the whole content area, not by showing.
         */
        private var showAction: ((InteractivePopView) -> Unit)? = null

        /**
         * Set only through setContentBackgroundRes. When null, the layout's own background is
         * kept.
         */
        private var contentBackground: Drawable? = null
        private var contentConfig: ((View) -> Unit)? = null

        /**
         * left icon display
         */
        private var leftIcon: Drawable? = null

        private var leftText: String? = null

        private var leftTextConfig: ((TextView) -> Unit)? = null
        private var leftIconConfig: ((ImageView) -> Unit)? = null
        private var leftAction: ((InteractivePopView) -> Unit)? = null

        /**
         * right icon display
         */
        private var rightIcon: Drawable? = null
        private var rightText: String? = null
        private var rightTextConfig: ((TextView) -> Unit)? = null
        private var rightIconConfig: ((ImageView) -> Unit)? = null
        private var rightAction: ((InteractivePopView) -> Unit)? = null

        private var anchorView: View? = null
        private var parentView: View? = null

        /**
         * defaultVal : [DEFAULT_GRAVITY]
         */
        private var gravity: Int = DEFAULT_GRAVITY

        private var xOffset: Int = 0

        /**
         * Default gap of 12dp between the window and its anchor. create() replaces it with 65dp
         * when it applies the default parent.
         */
        private var yOffset: Int =
            DimensionUtils.dpToPx(activity, 12f).toInt()

        private var duration: Long = DEFAULT_DURATION

        private var callback: Callback? = null

        /**
         * Defaults to the full screen width.
         */
        private var width: Int = ScreenUtils.getScreenWidth(activity) //铺满全屏

        /**
         * Also used by show() to lift the window above the anchor, so changing it moves the window
         * as well as resizing it.
         */
        private var height: Int = DimensionUtils.dpToPx(activity, 40f).toInt()

        private var outsideTouchable = false

        // 消费popView touch事件
        private var focusable = true

        /**
         * Typed nullable, but every assignment stores a style, so the init block always applies
         * one.
         */
        private var animationStyle: Int? = R.style.aos_collection_notice_style_fade_in

        /**
         * When true and no anchor is set, create() overwrites the parent view, y offset and
         * gravity. This includes values passed to setParentView.
         */
        private var useDefaultAnchor: Boolean = true

        /**
         * On by default, so show() moves focus to the left text and announces it unless this is
         * disabled.
         */
        private var autoFocusLeft: Boolean = true

        fun getActivity(): Activity {
            return activity
        }

        fun getShowAction(): ((InteractivePopView) -> Unit)? {
            return showAction
        }

        fun getContentBackground(): Drawable? {
            return contentBackground
        }

        fun getContentConfig(): ((View) -> Unit)? {
            return contentConfig
        }

        fun getLeftIcon(): Drawable? {
            return leftIcon
        }

        fun getLeftText(): String? {
            return leftText
        }

        fun getLeftTextConfig(): ((TextView) -> Unit)? {
            return leftTextConfig
        }

        fun getLeftIconConfig(): ((ImageView) -> Unit)? {
            return leftIconConfig
        }

        fun getLeftAction(): ((InteractivePopView) -> Unit)? {
            return leftAction
        }

        fun getRightIcon(): Drawable? {
            return rightIcon
        }

        fun getRightText(): String? {
            return rightText
        }

        fun getRightTextConfig(): ((TextView) -> Unit)? {
            return rightTextConfig
        }

        fun getRightIconConfig(): ((ImageView) -> Unit)? {
            return rightIconConfig
        }

        fun getRightAction(): ((InteractivePopView) -> Unit)? {
            return rightAction
        }

        fun getAnchorView(): View? {
            return anchorView
        }

        fun getParentView(): View? {
            return parentView
        }

        fun getGravity(): Int {
            return gravity
        }

        fun getXOffset(): Int {
            return xOffset
        }

        fun getYOffset(): Int {
            return yOffset
        }

        fun getDuration(): Long {
            return duration
        }

        fun getCallback(): Callback? {
            return callback
        }

        fun getWidth(): Int {
            return width
        }

        fun getHeight(): Int {
            return height
        }

        /**
         * Returns the same value as getHeight().
         */
        fun getPopupHeight(): Int {
            return height
        }

        /**
         * Returns the same value as getYOffset().
         */
        fun getVerticalOffset(): Int {
            return yOffset
        }

        fun isFocusable(): Boolean {
            return focusable
        }

        fun isOutsideTouchable(): Boolean {
            return outsideTouchable
        }

        fun getAnimationStyle(): Int? {
            return animationStyle
        }

        fun isUseDefaultAnchor(): Boolean {
            return useDefaultAnchor
        }

        fun isAutoFocusLeft(): Boolean {
            return autoFocusLeft
        }


        //region DSL

        fun setShowAction(action: (InteractivePopView) -> Unit): Builder {
            showAction = action
            return this
        }

        /**
         * An unresolvable resource leaves the previous background unchanged rather than clearing
         * it.
         */
        fun setContentBackgroundRes(resInt: Int): Builder {
            ContextCompat.getDrawable(activity, resInt)?.let {
                contentBackground = it
            }
            return this
        }

        fun setContentConfig(attrs: (View) -> Unit): Builder {
            contentConfig = attrs
            return this
        }

        fun setLeftIcon(drawable: Drawable): Builder {
            leftIcon = drawable
            return this
        }

        fun setLeftIconRes(resInt: Int): Builder {
            ContextCompat.getDrawable(activity, resInt)?.let {
                leftIcon = it
            }
            return this
        }

        fun setLeftText(title: String): Builder {
            leftText = title
            return this
        }

        fun setLeftTextRes(resInt: Int): Builder {
            // Unlike the drawable setters, a missing string resource makes getString throw instead
            // of being skipped.
            leftText = activity.getString(resInt)
            return this
        }

        fun setLeftTextConfig(attrs: (TextView) -> Unit): Builder {
            leftTextConfig = attrs
            return this
        }

        fun setLeftIconConfig(attrs: (ImageView) -> Unit): Builder {
            leftIconConfig = attrs
            return this
        }

        fun setLeftAction(action: (InteractivePopView) -> Unit): Builder {
            leftAction = action
            return this
        }


        fun setRightIcon(drawable: Drawable): Builder {
            rightIcon = drawable
            return this
        }

        fun setRightIconRes(resInt: Int): Builder {
            ContextCompat.getDrawable(activity, resInt)?.let {
                rightIcon = it
            }
            return this
        }

        fun setRightText(title: String): Builder {
            rightText = title
            return this
        }

        fun setRightTextRes(resInt: Int): Builder {
            rightText = activity.getString(resInt)
            return this
        }

        fun setRightTextConfig(attrs: (TextView) -> Unit): Builder {
            rightTextConfig = attrs
            return this
        }

        fun setRightIconConfig(attrs: (ImageView) -> Unit): Builder {
            rightIconConfig = attrs
            return this
        }

        fun setRightAction(action: (InteractivePopView) -> Unit): Builder {
            rightAction = action
            return this
        }

        fun setCallback(callback: Callback): Builder {
            this.callback = callback
            return this
        }

        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }


        fun setOutsideTouchable(outsideTouchable: Boolean): Builder {
            this.outsideTouchable = outsideTouchable
            return this
        }

        fun setFocusable(focusable: Boolean): Builder {
            this.focusable = focusable
            return this
        }

        fun setAnimationStyle(style: Int): Builder {
            this.animationStyle = style
            return this
        }


        fun setXOffset(xOffset: Int): Builder {
            this.xOffset = xOffset
            return this
        }

        fun setYOffset(yOffset: Int): Builder {
            this.yOffset = yOffset
            return this
        }

        /**
         * The defaults keep the current offsets and gravity. With the default anchor enabled and
         * no anchor set, create() still replaces the parent, y offset and gravity given here.
         */
        fun setParentView(
            parentView: View,
            xOffset: Int = this.xOffset,
            yOffset: Int = this.yOffset,
            gravity: Int = this.gravity
        ): Builder {
            this.parentView = parentView
            this.xOffset = xOffset
            this.yOffset = yOffset
            this.gravity = gravity
            return this
        }

        /**
         * Setting an anchor stops create() from applying the default parent, and show() then uses
         * the drop-down placement.
         */
        fun setAnchorView(anchorView: View): Builder {
            this.anchorView = anchorView
            return this
        }

        fun setAnchorViewWithOffsets(
            anchorView: View,
            xOffset: Int = this.xOffset,
            yOffset: Int = this.yOffset
        ): Builder {
            this.anchorView = anchorView
            this.xOffset = xOffset
            this.yOffset = yOffset
            return this
        }


        fun setUseDefaultAnchor(enable: Boolean): Builder {
            this.useDefaultAnchor = enable
            return this
        }

        /**
         * 自动聚焦左边text，实现首次强制播报
         */
        fun setAutoFocusLeft(enable: Boolean): Builder {
            this.autoFocusLeft = enable
            return this
        }

        //endregion


        fun create(): InteractivePopView {
            // Only the absence of an anchor is checked, so a parent view set by the caller is
            // replaced by the activity's content view unless the default anchor is disabled.
            if (anchorView == null && useDefaultAnchor) {
                parentView = activity.findViewById<ViewGroup>(android.R.id.content)
                yOffset = DimensionUtils.dpToPx(activity, 65f).toInt()
                gravity = DEFAULT_GRAVITY
            }
            return InteractivePopView(this)
        }

    }

    /**
     * Callback
     */
    interface Callback {

        /**
         * The show hooks default to empty bodies, while the two dismiss hooks must be implemented.
         */
        fun onShowStart(popView: InteractivePopView) {}
        fun onShowEnd(popView: InteractivePopView) {}
        fun onDismissStart(popView: InteractivePopView);
        fun onDismissEnd(popView: InteractivePopView);

    }

}
