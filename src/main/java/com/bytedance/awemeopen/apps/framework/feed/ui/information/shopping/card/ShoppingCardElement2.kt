/*
 * Renders a compact shopping card row with an image, a bold tag, a vertical divider and a bold
 * title laid out horizontally, and passes taps on the row to ShoppingCardEvent. createView builds
 * the views through the inner layout builder, which also fills the lateinit view fields.
 * onViewAttached then subscribes to the model's image and text values and updates those views, so
 * the layout must be built before any observer runs.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.shopping.card

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder
import kotlin.math.roundToInt

class ShoppingCardElement2(
        context: Context,
        event: ShoppingCardEvent,
        model: ShoppingCardModel
) : BaseElementView<ShoppingCardEvent, ShoppingCardModel>(context, event, model) {

    /**
     * These four fields are set only inside buildLayout. Reading any of them before the layout is
     * built throws UninitializedPropertyAccessException.
     */
    private lateinit var aoImageView: AoImageView

    private lateinit var tagTextView: TextView

    /**
     * The divider image between tag and title is shown only when both texts are present.
     */
    private lateinit var div: View

    private lateinit var titleTextView: TextView

    override fun createView(parentView: ViewGroup): View {
        return ShoppingCardLayout(context).view
    }

    override fun onViewAttached() {
        // The listener sits on the root view, so a tap on the card's image or texts reaches
        // event.click().
        rootView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                event.click()
            }
        })

        // Each image request the model receives is loaded into the card image.
        model.observeImageOptions(Observer {
            aoImageView.loadImage(it)
        })

        // The pair order is (tag, title), as set by ShoppingCardModel.setTexts. The branches below
        // treat null and empty the same and choose which of tag, divider and title are visible, so
        // the divider never appears beside a single text.
        model.observeTexts(Observer {
            val first = it.first
            val second = it.second

            when {
                first.isNullOrEmpty() -> when {
                    second.isNullOrEmpty() -> { // both are null or empty
                        tagTextView.makeGone()
                        div.makeGone()
                        titleTextView.makeGone()
                    }
                    else -> { // first is empty and second is not
                        tagTextView.makeGone()
                        div.makeGone()
                        titleTextView.makeVisible()
                        // The title is limited to 10: a 12-character title becomes its first 9
                        // characters plus "...".
                        titleTextView.text = second.truncate(10)
                    }
                }
                second.isNullOrEmpty() -> { // first is not empty and second is empty
                    tagTextView.makeVisible()
                    div.makeGone()
                    titleTextView.makeGone()
                    // The tag is limited to 4: "Sneakers" becomes "Sne...".
                    tagTextView.text = first.truncate(4)
                }
                else -> { // both are not empty
                    tagTextView.makeVisible()
                    div.makeVisible()
                    titleTextView.makeVisible()
                    tagTextView.text = first.truncate(4)
                    titleTextView.text = second.truncate(10)
                }
            }
        })
    }

    /**
     * Strings no longer than length are returned unchanged. Longer ones become the first length-1
     * characters plus "...", so the result is length+2 characters long; for example,
     * "abcdef".truncate(4) gives "abc...". A length of 1 gives just the first character, and a
     * length of 0 or less gives an empty string.
     */
    private fun String.truncate(length: Int): String {
        if (length <= 0) return ""
        if (this.length <= length) return this
        if (length == 1) return this.substring(0, 1)
        return this.substring(0, length - 1) + "..."
    }

    /**
     * Builds the view tree in code and assigns the outer element's view fields as a side effect of
     * buildLayout.
     */
    inner class ShoppingCardLayout(context: Context) : AbstractLayoutBuilder(context) {
        override fun createView(): View {
            return buildLayout()
        }

        /**
         * The row is 28dp tall with wrap-content width and a 12dp bottom margin. Each dp value is
         * converted with the system display metrics and rounded, so at density 3.0, 28dp becomes
         * 84px.
         */
        protected fun buildLayout() = newLinearLayout(

            0,

            // layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics).roundToInt()
            ).apply {
                this.setMargins(0, 0, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).roundToInt())
            }
        ) {
            // Padding is 4dp on the left and 6dp on the right, with none vertically because the
            // height is fixed.
            setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).roundToInt(),
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt(),
                0
            )
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundResource(R.drawable.aos_bg_shopping_card)

            // The image is 20dp high, so when centred vertically in the 28dp row it has 4dp of
            // space above and below.
            aoImageView = add(
                view = AoImageView(context),
                lp = wrapLparams()
                    .withWeight(20f)
                    .dpHeight(20f)
            )

            // Tag and title share the 13sp bold style and the same colour, and each of the last
            // three children sits 6dp to the right of the previous one.
            tagTextView = textView(
                lparams = wrapLparams()
                    .margins(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt(),
                        0,
                        0,
                        0
                    )
            ) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColorResource(R.color.aos_shopping_card_text_color)
                setTextStyleBold()
            }

            // The divider is drawn from an image resource and uses the same 6dp left margin.
            div = createImageView(
                params = wrapLparams()
                    .margins(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt(),
                        0,
                        0,
                        0
                    )
            ) {
                setImageResource(R.drawable.aos_shopping_card_vertical_div)
            }

            titleTextView = textView(
                lparams = wrapLparams()
                    .margins(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt(),
                        0,
                        0,
                        0
                    )
            ) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColorResource(R.color.aos_shopping_card_text_color)
                setTextStyleBold()
            }
        }
    }
}
