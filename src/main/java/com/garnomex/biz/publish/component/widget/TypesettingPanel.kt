/*
 * Builds a toolbar panel with four formatting toggles, three alignment buttons of which at most
 * one is selected, two switches and an apply-all button. Each user toggle is reported to a
 * ResultListener as a type key, a Boolean and a detail string. A private TypefaceOptions mirrors
 * the selected flags: click handlers write to it, and applyState pushes outside options into both
 * the views and the mirror without firing callbacks. The apply-all button runs an optional hook
 * and then shows the controller.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.ModelListener
import com.garnomex.biz.publish.callback.ResultListener
import com.garnomex.biz.publish.component.model.TypefaceOptions
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.commonbiz.widget.selector.IconSelector

class TypesettingPanel : FrameLayout {

    private val context: Context = getContext()

    private lateinit var boldView: VectorImageView
    private lateinit var italicView: VectorImageView
    private lateinit var underlineView: VectorImageView
    private lateinit var strikeThroughView: VectorImageView
    private lateinit var indentationView: ImageView
    private lateinit var addBlankView: ImageView
    private lateinit var leftAlignView: ImageView
    private lateinit var midAlignView: ImageView
    private lateinit var rightAlignView: ImageView
    private lateinit var applyAllView: View

    /**
     * Receives every toggle; while it is null, clicks still change selection and state but nothing
     * is reported.
     */
    private var panelCallback: ResultListener? = null
    private var applyShowCallback: (() -> Unit)? = null

    /**
     * Created before initViews in every constructor; setApplyCallback forwards to it, and the
     * apply-all click calls its show().
     */
    private lateinit var controller :TypesettingPanel2

    /**
     * All three constructors repeat the same steps in the same order; bindListeners must follow
     * initViews because it dereferences the lateinit views.
     */
    constructor(context: Context) : super(context) {
        controller = TypesettingPanel2(getContext())
        initViews()
        bindListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        controller = TypesettingPanel2(getContext())
        initViews()
        bindListeners()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        controller = TypesettingPanel2(getContext())
        initViews()
        bindListeners()
    }

    fun setPanelCallback(listener: ResultListener?) {
        this.panelCallback = listener
    }

    fun setApplyCallback(listener : ModelListener?){
        controller.setCallback(listener)
    }

    fun setApplyShowCall(call : () -> Unit){
        applyShowCallback = call
    }

    private fun initViews() {
        // Inflating with this as root attaches the layout to the panel and returns the panel, so
        // the lookups below search its children.
        val contentView = LayoutInflater.from(context).inflate(R.layout.publish_article_tool_typesetting, this)

        boldView = contentView.findViewById(R.id.publish_typeface_bold)
        italicView = contentView.findViewById(R.id.publish_typeface_italic)
        underlineView = contentView.findViewById(R.id.publish_typeface_underline)
        strikeThroughView = contentView.findViewById(R.id.publish_typeface_strike_through)

        leftAlignView = contentView.findViewById(R.id.publish_toolbar_left_align)
        midAlignView = contentView.findViewById(R.id.publish_toolbar_mid_align)
        rightAlignView = contentView.findViewById(R.id.publish_toolbar_right_align)
        // alignment codes: 1 left, 2 center, 3 right (0 means none)
        alignViews[1] = leftAlignView
        alignViews[2] = midAlignView
        alignViews[3] = rightAlignView

        indentationView = contentView.findViewById(R.id.publish_article_toolbar_indentation)
        indentationView.setImageDrawable(
            IconSelector(
                R.drawable.publish_article_typesetting_switch_off,
                R.drawable.publish_article_typesetting_switch_on
            ).stateListDrawable
        )

        addBlankView = contentView.findViewById(R.id.publish_article_toolbar_blank)
        addBlankView.setImageDrawable(
            IconSelector(
                R.drawable.publish_article_typesetting_switch_off,
                R.drawable.publish_article_typesetting_switch_on
            ).stateListDrawable
        )

        applyAllView = contentView.findViewById(R.id.publish_article_toolbar_apply)

        this.visibility = View.VISIBLE
    }

    private fun bindListeners() {
        // Each format button flips its own selected flag, stores it in its paired state field and
        // reports the new value. applyState uses the same pairs: bold with isIndent, italic with
        // isBlank, underline with isSpaceRemove and strike-through with isPunctuation. A change to
        // a pairing must be made in both places.
        boldView.setOnClickListener {
            boldView.isSelected = !boldView.isSelected
            state.isIndent = boldView.isSelected
            panelCallback?.onResult("format.bold", boldView.isSelected, "none")
        }
        italicView.setOnClickListener {
            italicView.isSelected = !italicView.isSelected
            state.isBlank = italicView.isSelected
            panelCallback?.onResult("format.italic", italicView.isSelected, "none")
        }
        underlineView.setOnClickListener {
            underlineView.isSelected = !underlineView.isSelected
            state.isSpaceRemove = underlineView.isSelected
            panelCallback?.onResult("format.underline", underlineView.isSelected, "none")
        }
        strikeThroughView.setOnClickListener {
            strikeThroughView.isSelected = !strikeThroughView.isSelected
            state.isPunctuation = strikeThroughView.isSelected
            panelCallback?.onResult("format.strikethrough", strikeThroughView.isSelected, "none")
        }

        // Clicking an unselected alignment button selects it and clears the other two; clicking
        // the selected one deselects it, leaving no alignment. The code is stored in
        // state.fontSize: a left click gives 1 and "left", and a second left click gives 0 and
        // "none", with false reported.
        leftAlignView.setOnClickListener {
            if (!leftAlignView.isSelected) {
                highlightAlign(1)
            } else {
                leftAlignView.isSelected = !leftAlignView.isSelected
            }
            val align = if (leftAlignView.isSelected) {
                state.fontSize = 1
                "left"
            } else {
                state.fontSize = 0
                "none"
            }
            notifyCallback("typesetting.alignment", leftAlignView.isSelected, align)
        }
        midAlignView.setOnClickListener {
            if (!midAlignView.isSelected) {
                highlightAlign(2)
            } else {
                midAlignView.isSelected = !midAlignView.isSelected
            }
            val align = if (midAlignView.isSelected) {
                state.fontSize = 2
                "center"
            } else {
                state.fontSize = 0
                "none"
            }
            notifyCallback("typesetting.alignment", midAlignView.isSelected, align)
        }
        rightAlignView.setOnClickListener {
            if (!rightAlignView.isSelected) {
                highlightAlign(3)
            } else {
                rightAlignView.isSelected = !rightAlignView.isSelected
            }
            val align = if (rightAlignView.isSelected) {
                state.fontSize = 3
                "right"
            } else {
                state.fontSize = 0
                "none"
            }
            notifyCallback("typesetting.alignment", rightAlignView.isSelected, align)
        }

        // The two switches follow the format-button pattern: indentation pairs with isOneButton
        // and the blank-line switch with isPreview.
        indentationView.setOnClickListener {
            indentationView.isSelected = !indentationView.isSelected
            state.isOneButton = indentationView.isSelected
            notifyCallback("typesetting.firstlineindent", indentationView.isSelected, "none")
        }
        addBlankView.setOnClickListener {
            addBlankView.isSelected = !addBlankView.isSelected
            state.isPreview = addBlankView.isSelected
            notifyCallback("typesetting.linebetweensegment", addBlankView.isSelected, "none")
        }
        // The hook runs before the controller is shown; nothing is reported through panelCallback.
        applyAllView.setOnClickListener {
            applyShowCallback?.invoke()
            controller.show()
        }
    }

    /**
     * Kotlin runs property initializers before secondary-constructor bodies, so this exists before
     * any listener is bound.
     */
    private val state = TypefaceOptions()

    /**
     * A null argument does nothing. Each field updates its view and the mirror only when it
     * differs from the mirror, which relies on the views already matching state. Setting
     * isSelected directly does not invoke click listeners, so no callback fires.
     */
    fun applyState(typefaceOptions: TypefaceOptions?) {
        typefaceOptions?.run {
            if (fontSize != state.fontSize) {
                highlightAlign(fontSize)
                state.fontSize = fontSize
            }
            if (isOneButton != state.isOneButton) {
                indentationView.isSelected = isOneButton
                state.isOneButton = isOneButton
            }
            if (isPreview != state.isPreview) {
                addBlankView.isSelected = isPreview
                state.isPreview = isPreview
            }
            if (isIndent != state.isIndent) {
                boldView.isSelected = isIndent
                state.isIndent = isIndent
            }
            if (isBlank != state.isBlank) {
                italicView.isSelected = isBlank
                state.isBlank = isBlank
            }
            if (isSpaceRemove != state.isSpaceRemove) {
                underlineView.isSelected = isSpaceRemove
                state.isSpaceRemove = isSpaceRemove
            }
            if (isPunctuation != state.isPunctuation) {
                strikeThroughView.isSelected = isPunctuation
                state.isPunctuation = isPunctuation
            }
        }
    }

    /**
     * Maps alignment codes 1 to 3 to their buttons; it is initialized before the constructor
     * bodies, so it is ready when initViews fills it.
     */
    private val alignViews = HashMap<Int, ImageView>()

    /**
     * Selects only the view whose key equals code: code 2 leaves only center selected, while 0 or
     * any code outside 1..3 deselects all three.
     */
    private fun highlightAlign(code: Int) {
        for (i in alignViews.keys) {
            alignViews[i]?.isSelected = (code == i)
        }
    }

    /**
     * Forwards to panelCallback when one is set; the format buttons call the listener directly
     * with the same effect.
     */
    private fun notifyCallback(type: String, value: Boolean, desp: String) {
        panelCallback?.onResult(type, value, desp)
    }
}
