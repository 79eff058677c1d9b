/*
 * Builds the warning strip: a horizontal row with a warning icon and bold text of at most two
 * lines. While the layout is built, the text view is kept in a field. Once the view is attached,
 * it observes the model, writes each new warning text into that field and reapplies the row colour
 * to it.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.warning

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.writtenlayout.WrittenLayout
import kotlin.math.roundToInt

class RiskWarningView(
    context: Context,
    event: RiskWarningEvent,
    model: RiskWarningModel
) : BaseElementView<RiskWarningEvent, RiskWarningModel>(context, event, model) {

    /**
     * Assigned only inside WarningLayout.createView, so the observer must not fire before
     * createView has run.
     */
    private lateinit var tvRiskWarningHint: DmtTextView

    override fun createView(parentView: ViewGroup): View {
        // Constructing WarningLayout assigns tvRiskWarningHint as a side effect, and its root view
        // is what gets returned.
        val wl = WarningLayout(context)
        return wl.view
    }

    override fun onViewAttached() {
        // Each observed value replaces the text shown. Registration happens only after the view is
        // created, which the lateinit text field depends on.
        model.observeWarning(object : Observer<String> {
            override fun onChanged(value: String) {
                showWarning(value)
            }

            fun showWarning(warning: String) {
                tvRiskWarningHint.text = warning
                // Gives the text view the same background colour the row uses.
                tvRiskWarningHint.setBackgroundColor(tvRiskWarningHint.resources.getColor(R.color.aos_sd_quaternary))
            }
        })
    }

    inner class WarningLayout(context: Context) : WrittenLayout(context) {
        override fun createView(): LinearLayout {
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the bottom margin is set: 18dp converted with the system display metrics and
            // rounded. At density 2.0 that gives 36 px.
            lp.setMargins(
                0,
                0,
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics).roundToInt()
            )
            return newLinearLayout(LinearLayout.HORIZONTAL, lp) {
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(resources.getColor(R.color.aos_sd_quaternary))

                imageView(wrapLparams().dpHeight(13f).withWeight(13f)) {
                    scaleType = ImageView.ScaleType.FIT_XY
                    setBackgroundResource(R.drawable.aos_common_feed_ic_home_dangerous)
                }
                // add returns the text view it created, and storing it lets the observer update
                // the text later.
                tvRiskWarningHint = add(
                    DmtTextView(context),
                    wrapLparams().centerVertical().margins(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).roundToInt(),
                        0,
                        0,
                        0
                    )
                ) {
                    // Text longer than two lines is cut at the end with an ellipsis.
                    ellipsize = TextUtils.TruncateAt.END
                    includeFontPadding = false
                    setLineSpacingExtra(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, Resources.getSystem().displayMetrics))
                    maxLines = 2
                    setTextColor(resources.getColor(R.color.aos_const_text_inverse4))
                    textSize = 13f
                    bold()
                }
            }
        }
    }
}
