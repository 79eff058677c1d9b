/*
 * A ConstraintLayout button that inflates a left icon, a text label and a right icon, then redraws
 * them for one of three states. Construction calls init, which first reads styled attributes into
 * fields through initArgs and then runs initUi. initUi inflates the children, sizes margins, icons
 * and text from the size code, and finally assigns state. Each assignment to state picks a render
 * method, which applies a theme background and text color, sets the label, and shows, hides or
 * starts each icon. A fixed height is applied separately, whenever layout params are set.
 */
package com.garnomex.design.button

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.design.R

/**
 * 按钮控件
 */
class BcyButton : ConstraintLayout {
    /**
     * Size code from button_size, default 0. Codes 0, 1 and 2 select the small, middle and large
     * dimension sets in initUi, and any other code falls to the else branches; setLayoutParams
     * skips the fixed height only for 4.
     */
    private var size = 0

    /**
     * initArgs overwrites this with the attribute value, or Typeface.BOLD when the attribute is
     * absent, so NORMAL only holds until attributes are read.
     */
    private var textStyle = Typeface.NORMAL
    /**
     * Initial state from button_state, kept until the end of initUi so the first render happens
     * after the child views exist.
     */
    private var stateValue = 0

    // 0: 未选中, 1: 加载中, 2: 已选中
    @ButtonType
    var state = 0
        set(@ButtonType value) {
            // The value is stored first, then rendered; values other than 0, 1 and 2 are stored
            // but change nothing on screen. Setting it before initUi has run touches uninitialized
            // lateinit views and throws.
            field = value
            when (value) {
                0 -> renderUnselected()
                1 -> renderLoading()
                2 -> renderSelected()
            }
        }

    /**
     * Theme code handed to renderTheme in both the unselected and loading states; codes 0 to 4
     * each choose a background and text color, and other codes leave both unchanged.
     */
    private var unselectedTheme = 0

    /**
     * Theme code used only by renderSelected.
     */
    private var selectedTheme = 0
    /**
     * Label texts per state; they reach the TextView only on the next assignment to state.
     */
    var unselectedText: String? = null
    var selectedText: String? = null
    var loadingText: String? = null
    /**
     * Icons are resolved once in initArgs; a null icon hides its ImageView in that state.
     * Replacing this public one shows only after state is assigned again.
     */
    var unselectedLeftDrawable: Drawable? = null
    private var selectedLeftDrawable: Drawable? = null
    private var loadingLeftDrawable: Drawable? = null
    private var unselectedRightDrawable: Drawable? = null
    private var selectedRightDrawable: Drawable? = null
    private var loadingRightDrawable: Drawable? = null
    /**
     * When non-null, replaces the D_P50 label color, but only for theme 1.
     */
    var themeSecondTextColor: Int? = null
    /**
     * Label color for theme 3; the default -1, read as an ARGB int, is opaque white.
     */
    private var phantomStyleColor = -1
    /**
     * Border color for theme 3, resolved from the application context when the view is
     * constructed.
     */
    private var phantomStyleStrokeColor = ContextCompat.getColor(App.context(), R.color.White_A80)

    //子View
    private lateinit var leftImageView: ImageView
    /**
     * Bound in initUi; any access before that throws.
     */
    private lateinit var buttonText: TextView
    private lateinit var rightImageView: ImageView
    /**
     * Order matters: initUi reads size, textStyle and stateValue, which initArgs must have filled
     * in first.
     */
    fun init(attrs: AttributeSet?) {
        initArgs(attrs)
        initUi()
    }

    fun initArgs(attrs: AttributeSet?) {
        // Every read must come before the recycle call at the end of this method.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BcyButton)
        size = ta.getInt(R.styleable.BcyButton_button_size, 0)
        textStyle = ta.getInt(R.styleable.BcyButton_button_text_style, Typeface.BOLD)

        //主题
        unselectedTheme = ta.getInt(R.styleable.BcyButton_unselected_theme, 0)
        selectedTheme = ta.getInt(R.styleable.BcyButton_selected_theme, 0)

        //文本
        unselectedText = ta.getString(R.styleable.BcyButton_unselected_text)
        selectedText = ta.getString(R.styleable.BcyButton_selected_text)
        loadingText = ta.getString(R.styleable.BcyButton_loading_text)
        //内容
        stateValue = ta.getInt(R.styleable.BcyButton_button_state, 0)
        phantomStyleColor = ta.getColor(R.styleable.BcyButton_phantom_theme_color, -1)
        // Color resource ids, or Int.MIN_VALUE when unset; each state's id is shared by its left
        // and right icons in the WidgetUtil calls below.
        val unselectedColor = ta.getResourceId(
            R.styleable.BcyButton_unselected_drawable_color, Int.MIN_VALUE
        )
        val loadingColor = ta.getResourceId(
            R.styleable.BcyButton_loading_drawable_color, Int.MIN_VALUE
        )
        val selectedColor = ta.getResourceId(
            R.styleable.BcyButton_selected_drawable_color, Int.MIN_VALUE
        )
        // Icon ids also default to Int.MIN_VALUE when unset and go to WidgetUtil together with
        // that state's color id.
        unselectedLeftDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_unselected_left_drawable, Int.MIN_VALUE
            ), unselectedColor
        )
        selectedLeftDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_selected_left_drawable, Int.MIN_VALUE
            ), selectedColor
        )
        loadingLeftDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_loading_left_drawable, Int.MIN_VALUE
            ), loadingColor
        )
        unselectedRightDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_unselected_right_drawable, Int.MIN_VALUE
            ), unselectedColor
        )
        selectedRightDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_selected_right_drawable, Int.MIN_VALUE
            ), selectedColor
        )
        loadingRightDrawable = WidgetUtil.getDrawable(
            ta.getResourceId(
                R.styleable.BcyButton_loading_right_drawable, Int.MIN_VALUE
            ), loadingColor
        )
        // Returns the TypedArray to the framework; ta must not be used after this.
        ta.recycle()
    }


    fun initUi() {
        // Inflating with this as root attaches the children directly to the button, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.bcy_button, this)
        buttonText = findViewById(R.id.button_text)
        leftImageView = findViewById(R.id.left_drawable)
        rightImageView = findViewById(R.id.right_drawable)
        // Example: size 1 gives 96dp converted to pixels; an unknown size gives 0, meaning no
        // minimum width.
        minWidth = UIUtils.dip2px(
            when (size) {
                0 -> 68
                1 -> 96
                2 -> 116
                else -> 0
            }, context
        )
        // Icons are square: width and height take the same dp value, and size 1 and 2 share 20dp
        // icons while their margins differ (16dp against 20dp).
        val leftLayoutParams = leftImageView.layoutParams as LayoutParams
        leftLayoutParams.marginStart = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 16
                2 -> 20
                else -> 12
            }, context
        )
        leftLayoutParams.width = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 20
                2 -> 20
                else -> 12
            }, context
        )
        leftLayoutParams.height = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 20
                2 -> 20
                else -> 12
            }, context
        )
        leftImageView.layoutParams = leftLayoutParams
        // Gap between the label and the icons; size 2 gives 6dp on each side.
        val textLayoutParams = buttonText.layoutParams as LayoutParams
        textLayoutParams.marginStart = UIUtils.dip2px(
            when (size) {
                0 -> 2
                1 -> 4
                2 -> 6
                else -> 2
            }, context
        )
        textLayoutParams.marginEnd =
            UIUtils.dip2px(
                when (size) {
                    0 -> 2
                    1 -> 4
                    2 -> 6
                    else -> 2
                }, context
            )
        // ConstraintLayout uses the gone margins in place of the normal ones when the view the
        // label is constrained to is GONE, as when a state has no icon on that side. Size 0 then
        // gives 12dp, matching the icon margin.
        textLayoutParams.goneStartMargin = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 16
                2 -> 20
                else -> 0
            }, context
        )
        textLayoutParams.goneEndMargin = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 16
                2 -> 20
                else -> 0
            }, context
        )
        buttonText.layoutParams = textLayoutParams
        // DIP units, unlike SP, ignore the user's font scale, so the label keeps one size across
        // settings.
        buttonText.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP, when (size) {
                0 -> 13F
                1 -> 16F
                2 -> 16F
                else -> 13F
            }
        )
        buttonText.setTypeface(Typeface.defaultFromStyle(textStyle))
        val rightLayoutParams = rightImageView.layoutParams as LayoutParams
        rightLayoutParams.marginEnd = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 16
                2 -> 20
                else -> 12
            }, context
        )
        rightLayoutParams.width = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 20
                2 -> 20
                else -> 12
            }, context
        )
        rightLayoutParams.height = UIUtils.dip2px(
            when (size) {
                0 -> 12
                1 -> 20
                2 -> 20
                else -> 12
            }, context
        )
        rightImageView.layoutParams = rightLayoutParams
        // Assigning the property runs its setter and the first render, so this must stay after all
        // views, params and typeface are set up.
        state = stateValue
    }

    private fun renderUnselected() {
        renderTheme(unselectedTheme)
        if (unselectedLeftDrawable != null) {
            leftImageView.visibility = VISIBLE
            leftImageView.setImageDrawable(unselectedLeftDrawable)
            // An animated icon is started each time this state is rendered.
            if (unselectedLeftDrawable is Animatable) {
                (unselectedLeftDrawable as Animatable).start()
            }
        } else {
            leftImageView.visibility = GONE
        }
        if (unselectedRightDrawable != null) {
            rightImageView.visibility = VISIBLE
            rightImageView.setImageDrawable(unselectedRightDrawable)
            if (unselectedRightDrawable is Animatable) {
                (unselectedRightDrawable as Animatable?)!!.start()
            }
        } else {
            rightImageView.visibility = GONE
        }
        buttonText.text = unselectedText
    }

    private fun renderLoading() {
        // Loading shares the unselected theme; only its icons and text differ.
        renderTheme(unselectedTheme)
        if (loadingLeftDrawable != null) {
            leftImageView.visibility = VISIBLE
            leftImageView.setImageDrawable(loadingLeftDrawable)
            if (loadingLeftDrawable is Animatable) {
                (loadingLeftDrawable as Animatable).start()
            }
        } else {
            leftImageView.visibility = GONE
        }
        if (loadingRightDrawable != null) {
            rightImageView.visibility = VISIBLE
            rightImageView.setImageDrawable(loadingRightDrawable)
            if (loadingRightDrawable is Animatable) {
                (loadingRightDrawable as Animatable?)!!.start()
            }
        } else {
            rightImageView.visibility = GONE
        }
        buttonText.text = loadingText
    }

    private fun renderSelected() {
        // The only render that uses selectedTheme.
        renderTheme(selectedTheme)
        if (selectedLeftDrawable != null) {
            leftImageView.visibility = VISIBLE
            leftImageView.setImageDrawable(selectedLeftDrawable)
            if (selectedLeftDrawable is Animatable) {
                (selectedLeftDrawable as Animatable).start()
            }
        } else {
            leftImageView.visibility = GONE
        }
        if (selectedRightDrawable != null) {
            rightImageView.visibility = VISIBLE
            rightImageView.setImageDrawable(selectedRightDrawable)
            if (selectedRightDrawable is Animatable) {
                (selectedRightDrawable as Animatable?)!!.start()
            }
        } else {
            rightImageView.visibility = GONE
        }
        buttonText.text = selectedText
    }

    /**
     * Mutates the caller's params object before passing it on. Example: size 2 forces 48dp; size
     * 0, 3 or any other non-4 code forces 28dp; size 4 keeps the caller's height.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        //size 不为 4 时按尺寸设置固定高度
        if (size != 4 && params != null) {
            when (size) {
                1 -> params.height = UIUtils.dip2px(40, context)
                2 -> params.height = UIUtils.dip2px(48, context)
                else -> params.height = UIUtils.dip2px(28, context)
            }
        }
        super.setLayoutParams(params)
    }

    /**
     * 内容主题
     */
    private fun renderTheme(theme: Int) {
        // Size 0 picks the small background variant for themes 0, 1, 2 and 4.
        when (theme) {
            0 -> {
                background = ContextCompat.getDrawable(
                    context, if (size == 0) R.drawable.d_background_button_small_standard
                    else R.drawable.d_background_button_standard
                )
                buttonText.setTextColor(ContextCompat.getColor(context, R.color.D_White))
            }
            1 -> {
                background = ContextCompat.getDrawable(
                    context, if (size == 0) R.drawable.d_background_button_small_inferior
                    else R.drawable.d_background_button_inferior
                )
                // The override is read at render time, so a change only shows after the next state
                // assignment.
                if (themeSecondTextColor != null) {
                    buttonText.setTextColor(themeSecondTextColor!!)
                } else {
                    buttonText.setTextColor(ContextCompat.getColor(context, R.color.D_P50))
                }
            }
            2 -> {
                background = ContextCompat.getDrawable(
                    context, if (size == 0) R.drawable.d_background_button_small_week
                    else R.drawable.d_background_button_week
                )
                buttonText.setTextColor(ContextCompat.getColor(context, R.color.D_Gray))
            }
            4 -> {
                background = ContextCompat.getDrawable(
                    context, if (size == 0) R.drawable.d_background_button_small_invalid
                    else R.drawable.d_background_button_invalid
                )
                buttonText.setTextColor(ContextCompat.getColor(context, R.color.D_MidGray))
            }
            3 -> {
                // With size 0 the corner is 4dp, otherwise 8dp; cornerRadiusSelected only supplies
                // that 4dp fallback.
                val cornerRadiusSelected = UIUtils.dip2px(4f, context)
                val cornerRadiusNonSelected =
                    if (size != 0) UIUtils.dip2px(8f, context) else cornerRadiusSelected
                // A new shape is built on every render, with a 1dp border in
                // phantomStyleStrokeColor.
                val shapeDrawable = GradientDrawable()
                shapeDrawable.cornerRadius = cornerRadiusNonSelected.toFloat()
                shapeDrawable.setStroke(
                    UIUtils.dip2px(1, context), phantomStyleStrokeColor
                )
                shapeDrawable.cornerRadius = cornerRadiusNonSelected.toFloat()
                background = shapeDrawable
                buttonText.setTextColor(phantomStyleColor)
            }
        }
    }

    /**
     * Every constructor asserts a non-null context with !!, so a null context throws before init
     * runs; each then calls init with whatever attributes it received.
     */
    constructor(context: Context?) : super(context!!) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    ) {
        init(attrs)
    }
}
