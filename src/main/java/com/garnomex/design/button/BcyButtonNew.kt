/*
 * Builds a rounded button view from an inflated layout that holds a text label and a progress
 * spinner, styled by int codes for style, size and state from the companion object. Each
 * constructor calls initView, which inflates the layout and reads XML attributes into fields; then
 * bindViews sizes the text, margins, spinner drawable and icon, and finally assigns state.
 * Assigning state or calling setEnabled routes to a show method. That method fills the shared
 * color fields and then calls applyPlainBackground or applyPressableBackground, which turn those
 * fields into the background, text color and tinted icon. setLayoutParams sets a height for each
 * size and can widen wrap-content params to fit the text.
 */
package com.garnomex.design.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.design.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A reusable design button
 */
class BcyButtonNew : ConstraintLayout {
    /**
     * Marker annotation with source retention, placed on the int code fields below; it has no
     * members and has no effect at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class BcyButtonMarker

    private lateinit var buttonText: TextView
    private lateinit var progressBar: ProgressBar


    /**
     * Optional leading icon read from attributes; null means no icon is drawn, and when set it is
     * mutated, sized and tinted each time a background is applied.
     */
    private var icon: Drawable? = null


    /**
     * These color fields are written by the show methods and read by the apply methods, so a show
     * method sets them before applying; any field a show method leaves alone keeps the value from
     * the previous look.
     */
    private var backgroundColor = 0
    private var pressedBackgroundColor = 0
    private var textColor = 0
    private var pressedTextColor = 0
    private var strokeColor = 0
    private var pressedStrokeColor = 0


    /**
     * UNSET_COLOR means no explicit icon color, and then the icon is tinted with textColor. The
     * starting iconSize is 16dp rounded to pixels, e.g. density 3 gives 16*3+0.5 = 48.5, truncated
     * to 48; bindViews recomputes it.
     */
    private var iconColor = UNSET_COLOR
    private var iconSize =
        (App.context().resources.displayMetrics.density * 16 + 0.5f).toInt()


    @BcyButtonMarker
    private var style = STYLE_PRIMARY

    /**
     * SIZE_SMALL stays only when no AttributeSet is passed; when attributes exist, readAttributes
     * defaults size to SIZE_LARGE.
     */
    @BcyButtonMarker
    private var size = SIZE_SMALL
    /**
     * Code assigned to state at the end of bindViews.
     */
    @BcyButtonMarker
    private var defaultState = STATE_NORMAL
    /**
     * Label for the normal look and the fallback for the disabled and selected looks when their
     * own text is null or blank; also the input to measureTextWidth.
     */
    var defaultText: String? = null
    var disabledText: String? = null
    var selectedText: String? = null

    /**
     * When true, showNormal builds a pressed/unpressed StateListDrawable; otherwise a single flat
     * drawable is used.
     */
    private var needPressedState = false

    /**
     * 当前btn状态
     */
    @BcyButtonMarker
    var state = defaultState
        set(value) {
            // The field is stored before the show method runs because applyPlainBackground reads
            // state to decide whether to skip text and icon colors while loading.
            field = value
            // Only three codes have a branch; any other value is stored but changes nothing on
            // screen. Assigning the same value again still reruns the show method.
            when (field) {
                STATE_NORMAL -> showNormal()
                STATE_LOADING -> showLoading()
                STATE_SELECTED -> showSelected()
            }
        }

    /**
     * 按钮圆角
     */
    private var cornerRadius = 6 * App.context().getResources().displayMetrics.density + 0.5f
    private var textStyle = 1

    /**
     * Default of 12sp converted to pixels with the current font scale; it reaches the label only
     * when size is SIZE_CUSTOM.
     */
    private var textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12f,
        App.context().getResources().getDisplayMetrics()
    )
    /**
     * Starting value of 12dp in pixels; bindViews replaces it for each size, and setLayoutParams
     * adds twice this value around the text width.
     */
    private var horizontalPadding = (12f * App.context().getResources().displayMetrics.density + 0.5f).toInt()
    /**
     * When true, setLayoutParams replaces a WRAP_CONTENT width with the measured text width plus
     * padding.
     */
    private var fixedWidth = true


    private fun initView(attrs: AttributeSet?) {
        // Inflates into this view itself, so the label and progress bar become children that
        // bindViews can find by id.
        LayoutInflater.from(context)
            .inflate(R.layout.bcy_button_new, this)

        // Attributes are read before bindViews because bindViews derives text size, margins,
        // spinner drawable and initial state from the fields set here.
        attrs?.let {
            readAttributes(it)
        }

        // Makes the view accept touches so the pressed state used by applyPressableBackground can
        // occur.
        isClickable = true
        bindViews()
    }

    /**
     * 按钮禁用状态，不可点击
     */
    override fun setEnabled(enabled: Boolean) {
        // The disabled look does not depend on the current state and shows disabled text and
        // colors; enabling shows the normal look.
        super.setEnabled(enabled)
        if (!enabled) {
            showDisabled()
        } else {
            showNormal()
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        // Each get call falls back to its given default when the attribute is absent; the array is
        // recycled at the end.
        val a = context.obtainStyledAttributes(attrs, R.styleable.BcyButtonNew)
        size = a.getInt(R.styleable.BcyButtonNew_bcyButtonSize, SIZE_LARGE)
        style = a.getInt(R.styleable.BcyButtonNew_bcyButtonStyle, STYLE_PRIMARY)
        defaultState = a.getInt(R.styleable.BcyButtonNew_bcyButtonState, STATE_NORMAL)
        defaultText = a.getString(R.styleable.BcyButtonNew_defaultText);
        disabledText = a.getString(R.styleable.BcyButtonNew_disabledText);
        selectedText = a.getString(R.styleable.BcyButtonNew_selectedText);
        // Defaults to Typeface.BOLD; bindViews passes it to Typeface.defaultFromStyle.
        textStyle = a.getInt(R.styleable.BcyButtonNew_textStyle, Typeface.BOLD);
        // Read as a dimension in pixels, with a default of 12sp converted; used only for
        // SIZE_CUSTOM.
        textSize = a.getDimension(R.styleable.BcyButtonNew_textCustomSize, TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f,
            App.context().getResources().getDisplayMetrics()
        ));
        needPressedState = a.getBoolean(R.styleable.BcyButtonNew_needPressedState, false)
        fixedWidth = a.getBoolean(R.styleable.BcyButtonNew_fixedWidth, true)
        // Radius in pixels, with a default of 6dp plus 0.5 kept as a float, e.g. density 3 gives
        // 18.5.
        cornerRadius = a.getDimension(R.styleable.BcyButtonNew_buttonRadius, (6 * App.context().resources.displayMetrics.density + 0.5f));
        // The same attribute is read twice. As a resource id, it goes to WidgetUtil.getDrawable
        // together with the icon id. As a resolved color, it is kept in iconColor. UNSET_COLOR is
        // the default for both reads.
        val iconColorRes = a.getResourceId(R.styleable.BcyButtonNew_buttonIconColor, UNSET_COLOR)
        iconColor = a.getColor(R.styleable.BcyButtonNew_buttonIconColor, UNSET_COLOR)
        icon = WidgetUtil.getDrawable(a.getResourceId(R.styleable.BcyButtonNew_buttonIcon, UNSET_COLOR), iconColorRes)
        a.recycle()

    }

    private fun bindViews() {
        buttonText = findViewById<TextView>(R.id.tv_button_text)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)

        // font size
        val fontSizeSp = when (size) {
            SIZE_SMALL -> 12f
            SIZE_MEDIUM -> 14f
            SIZE_LARGE -> 16f
            else -> 12f
        }
        // Units are dp, so the label scales with density but not with the user's font scale.
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeSp);
        // For SIZE_CUSTOM, the else branch above sets 12 first, and this call overrides it with
        // the pixel size.
        if (size == SIZE_CUSTOM) {
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        buttonText.setTypeface(Typeface.defaultFromStyle(textStyle))
        // padding
        val horizontalPaddingDp = when (size) {
            SIZE_SMALL -> 12f
            SIZE_MEDIUM -> 16f
            SIZE_LARGE -> 24f
            else -> 12f
        }
        // Padding is applied as the label's start and end margins, e.g. SIZE_MEDIUM at density 2
        // gives 16*2+0.5 = 32.5, truncated to 32 pixels each side.
        horizontalPadding =
            (App.context().resources.displayMetrics.density * horizontalPaddingDp + 0.5f).toInt()
        var constraintLayoutParams = buttonText.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.marginStart = horizontalPadding
        constraintLayoutParams.marginEnd = horizontalPadding
        buttonText.layoutParams = constraintLayoutParams

        // progress bar
        when (style) {
            // Each of the four styles picks its own spinner drawable; other codes, such as
            // STYLE_RESERVED, leave the drawable unchanged.
            STYLE_PRIMARY -> {
                progressBar.indeterminateDrawable = ContextCompat.getDrawable(
                    context, R.drawable.button_progressbar_rotate_white_to_transparent
                )
            }
            STYLE_SECONDARY -> {
                progressBar.indeterminateDrawable = ContextCompat.getDrawable(
                    context, R.drawable.button_progressbar_rotate_p50_to_transparent
                )
            }
            STYLE_GRAY -> {
                progressBar.indeterminateDrawable = ContextCompat.getDrawable(
                    context, R.drawable.button_progressbar_rotate_gray_to_transparent
                )

            }
            STYLE_TRANSPARENT -> {
                progressBar.indeterminateDrawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.button_progressbar_rotate_white_to_transparent
                )
            }
        }

        // icon size
        val iconSizeDp = if (size == SIZE_LARGE) 20f else 16f
        // The icon is 20dp only for SIZE_LARGE and 16dp otherwise. The state assignment below then
        // applies the first look.
        iconSize =
            (App.context().resources.displayMetrics.density * iconSizeDp + 0.5f).toInt()

        // init state
        state = defaultState;
    }


    /**
     * Shows the label with defaultText and sets colors for each style; pressed backgrounds come
     * from blendColors, e.g. the primary pressed color is D_P50 mixed 10% toward black.
     */
    private fun showNormal() {
        progressBar.visibility = GONE
        buttonText.visibility = VISIBLE
        buttonText.text = defaultText
        when (style) {
            STYLE_PRIMARY -> {
                backgroundColor = ContextCompat.getColor(context, R.color.D_P50)
                pressedBackgroundColor = blendColors(R.color.D_P50, R.color.D_Black, 0.1f)
                textColor = ContextCompat.getColor(context, R.color.D_White)

            }
            STYLE_SECONDARY -> {
                // D_P50 mixed 93% toward white, so each channel keeps 7% of D_P50.
                backgroundColor = blendColors(R.color.D_P50, R.color.D_White, 0.93f)
                pressedBackgroundColor = blendColors(R.color.D_P50, R.color.D_White, 0.8f)
                textColor = ContextCompat.getColor(context, R.color.D_P50)

            }
            STYLE_GRAY -> {
                backgroundColor = ContextCompat.getColor(context, R.color.D_CustomGray)
                pressedBackgroundColor = blendColors(R.color.D_CustomGray, R.color.D_Black, 0.1f)
                textColor = ContextCompat.getColor(context, R.color.D_DarkGray)

            }
            // Only the transparent style sets stroke and pressed text colors;
            // applyPressableBackground uses pressedTextColor only for this style.
            STYLE_TRANSPARENT -> {
                backgroundColor = ContextCompat.getColor(context, R.color.transparent)
                pressedBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
                pressedStrokeColor = ContextCompat.getColor(context, R.color.D_White80)
                strokeColor = ContextCompat.getColor(context, R.color.D_White60)
                textColor = ContextCompat.getColor(context, R.color.D_White)
                pressedTextColor = ContextCompat.getColor(context, R.color.D_White80)

            }
        }
        // Only the normal look honours needPressedState; the disabled, loading and selected looks
        // call applyPlainBackground.
        if (needPressedState) {
            applyPressableBackground()
        } else {
            applyPlainBackground()
        }

    }


    /**
     * Leaves pressedBackgroundColor as the last show method set it, and also the stroke colors
     * except for the transparent style; applyPlainBackground reads no stroke color for the other
     * styles.
     */
    private fun showDisabled() {
        progressBar.visibility = GONE
        buttonText.visibility = VISIBLE
        // Falls back to defaultText when disabledText is null, empty or only whitespace.
        buttonText.text = if (disabledText.isNullOrBlank()) defaultText else disabledText
        when (style) {
            STYLE_PRIMARY -> {
                // D_P50 moved 60% toward white, e.g. a channel of 0 becomes 0*0.4+255*0.6 = 153.
                backgroundColor = blendColors(R.color.D_P50, R.color.D_White, 0.6f)
                textColor = ContextCompat.getColor(context, R.color.D_White)

            }
            STYLE_SECONDARY -> {
                backgroundColor = blendColors(R.color.D_P50, R.color.D_White, 0.93f)
                textColor = ContextCompat.getColor(context, R.color.D_P50_40)

            }
            STYLE_GRAY -> {
                backgroundColor = ContextCompat.getColor(context, R.color.D_CustomGray)
                textColor = ContextCompat.getColor(context, R.color.D_MidGray)

            }
            STYLE_TRANSPARENT -> {
                backgroundColor = ContextCompat.getColor(context, R.color.transparent)
                textColor = ContextCompat.getColor(context, R.color.D_White50)
                // For the transparent style, this field is the border color that
                // applyPlainBackground draws.
                pressedStrokeColor = ContextCompat.getColor(context, R.color.D_White40)


            }
        }
        applyPlainBackground()

    }

    /**
     * Hides the label with INVISIBLE rather than GONE so it still takes part in layout while the
     * spinner shows.
     */
    private fun showLoading() {
        buttonText.visibility = INVISIBLE
        progressBar.visibility = VISIBLE
        when (style) {
            STYLE_PRIMARY -> {
                backgroundColor = ContextCompat.getColor(context, R.color.D_P50)
            }
            STYLE_SECONDARY -> {
                backgroundColor = blendColors(R.color.D_P50, R.color.D_White, 0.93f)
            }
            STYLE_GRAY -> {
                backgroundColor = ContextCompat.getColor(context, R.color.D_CustomGray)
            }
            STYLE_TRANSPARENT -> {
                backgroundColor = ContextCompat.getColor(context, R.color.transparent)
                pressedStrokeColor = ContextCompat.getColor(context, R.color.D_White80)
            }
        }
        // Because state is already STATE_LOADING here, applyPlainBackground sets only the
        // background and leaves text color and icon as they were.
        applyPlainBackground()
    }

    /**
     * Every non-transparent style gets the same selected look: custom gray background with gray
     * text.
     */
    private fun showSelected() {
        progressBar.visibility = GONE
        buttonText.visibility = VISIBLE
        buttonText.text = if (selectedText.isNullOrBlank()) defaultText else selectedText
        if (style == STYLE_TRANSPARENT) {
            backgroundColor = ContextCompat.getColor(context, R.color.transparent)
            textColor = ContextCompat.getColor(context, R.color.D_White)
            pressedStrokeColor = ContextCompat.getColor(context, R.color.D_White80)
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.D_CustomGray)
            textColor = ContextCompat.getColor(context, R.color.D_Gray)
        }
        applyPlainBackground()
    }

    private fun applyPlainBackground() {
        // A new drawable is built on every call, so it reflects the color fields as they are now.
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The outer qualifier is needed because, inside apply, cornerRadius refers to the
            // GradientDrawable property.
            cornerRadius = this@BcyButtonNew.cornerRadius
            setColor(backgroundColor)
            if (style == STYLE_TRANSPARENT) {
                // The border is 1dp rounded, e.g. density 2.75 gives 3.25, truncated to 3 pixels.
                setStroke(
                    (1 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                    pressedStrokeColor
                )
            }
        }

        background = backgroundDrawable
        if (state != STATE_LOADING) {
            buttonText.setTextColor(textColor)

            icon?.let { safeIcon ->
                safeIcon.mutate()
                // mutate keeps the tint from affecting other drawables loaded from the same
                // resource; bounds must be set because setCompoundDrawables draws at the
                // drawable's own bounds.
                safeIcon.setBounds(0, 0, iconSize, iconSize)
                DrawableCompat.setTint(safeIcon, if (iconColor == UNSET_COLOR) textColor else iconColor)
                buttonText.setCompoundDrawables(safeIcon, null, null, null)
            }
        }

    }

    private fun applyPressableBackground() {
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@BcyButtonNew.cornerRadius
            setColor(backgroundColor)
            // A stroke is added only when pressedStrokeColor is nonzero, and 0 is the field's
            // start value. The unpressed drawable strokes with pressedStrokeColor and the pressed
            // one with strokeColor.
            if (pressedStrokeColor != 0) {
                setStroke(
                    (1 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                    pressedStrokeColor
                )
            }
        }
        val pressBackgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@BcyButtonNew.cornerRadius
            setColor(pressedBackgroundColor)

            if (pressedStrokeColor != 0) {
                setStroke(
                    (1 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                    strokeColor
                )
            }
        }

        // States are matched in the order added, so the pressed entry comes before the empty set,
        // which matches every state.
        val stateDrawable = StateListDrawable()
        stateDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            pressBackgroundDrawable
        )
        stateDrawable.addState(IntArray(0), backgroundDrawable)
        background = stateDrawable
        if (style == STYLE_TRANSPARENT) {
            // The first row matches unpressed and the second pressed; other styles get a single
            // color.
            val colorStateList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_pressed), intArrayOf(android.R.attr.state_pressed)),
                intArrayOf(
                    textColor,  // 用于非按压状态的颜色
                    pressedTextColor  // 用于按压状态的颜色
                )
            )
            buttonText.setTextColor(colorStateList)
        } else {
            buttonText.setTextColor(textColor)
        }
        icon?.let { safeIcon ->
            safeIcon.mutate()
            safeIcon.setBounds(0, 0, iconSize, iconSize)
            DrawableCompat.setTint(safeIcon, if (iconColor == UNSET_COLOR) textColor else iconColor)
            buttonText.setCompoundDrawables(safeIcon, null, null, null)
        }
    }


    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // SIZE_CUSTOM params pass through untouched; other sizes get a fixed height, e.g.
        // SIZE_LARGE at density 3 is 44*3+0.5 = 132.5, truncated to 132.
        if (params != null && size != SIZE_CUSTOM) {
            val height = when (size) {
                SIZE_SMALL -> (28f * App.context().resources.displayMetrics.density + 0.5f).toInt()
                SIZE_MEDIUM -> (32f * App.context().resources.displayMetrics.density + 0.5f).toInt()
                SIZE_LARGE -> (44f * App.context().resources.displayMetrics.density + 0.5f).toInt()
                else -> params.height
            }

            params.height = height
            // Only a WRAP_CONTENT width is replaced, e.g. text 60px wide with 36px padding becomes
            // 60+72 = 132px; exact and MATCH_PARENT widths stay.
            if (fixedWidth && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = measureTextWidth() + horizontalPadding * 2
            }
        }

        super.setLayoutParams(params)
    }


    /**
     * Measures whichever of defaultText and selectedText has more characters, not the wider one
     * when drawn; returns 0 when defaultText is null, and ignores disabledText.
     */
    private fun measureTextWidth(): Int {
        val paint = buttonText.paint
        return defaultText?.let {
            selectedText?.let {
                if (defaultText!!.length > it.length) {
                    paint.measureText(defaultText).toInt()
                } else {
                    paint.measureText(it).toInt()
                }
            } ?: defaultText?.let { paint.measureText(it).toInt() } ?: 0
        } ?: 0
    }

    /**
     * Reads both color resources as strings and parses them with Color.parseColor. ratio weights
     * the second color: each channel is c1*(1-ratio)+c2*ratio plus 0.5, truncated, e.g. 200 and 0
     * at 0.1 give 180.5, stored as 180. Alpha is fixed at 255.
     */
    private fun blendColors(colorResId1: Int, colorResId2: Int, ratio: Float): Int {
        val color1 = Color.parseColor(this.resources.getString(colorResId1))
        val color2 = Color.parseColor(this.resources.getString(colorResId2))

        val inverseRatio = 1 - ratio
        val r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio
        val g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio
        val b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio

        return Color.argb(255, (r + 0.5).toInt(), (g + 0.5).toInt(), (b + 0.5).toInt())
    }

    companion object {
        /**
         * Int.MIN_VALUE is the no-value marker for both the icon color and the resource id reads.
         */
        private const val UNSET_COLOR = Int.MIN_VALUE

        /**
         * Each group of codes has its own range of ten, so style, size and state values never
         * coincide; readAttributes stores the raw attribute ints and compares them with these.
         */
        const val STYLE_PRIMARY = 100
        const val STYLE_SECONDARY = 101
        const val STYLE_GRAY = 102
        const val STYLE_TRANSPARENT = 103
        const val STYLE_RESERVED = 104

        const val SIZE_SMALL = 110
        const val SIZE_MEDIUM = 111
        const val SIZE_LARGE = 112
        const val SIZE_CUSTOM = 113

        const val STATE_NORMAL = 120
        const val STATE_LOADING = 121
        const val STATE_SELECTED = 122
    }

    /**
     * Every constructor calls initView after the super call, so the layout is inflated and the
     * fields are set before the view is used.
     */
    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

}
