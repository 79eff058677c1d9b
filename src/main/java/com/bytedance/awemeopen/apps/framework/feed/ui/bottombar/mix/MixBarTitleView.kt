/*
 * Builds the mix bar row in code and connects it to the element's model and event. createView
 * builds the layout through the inner MixBarContainer builder, which also assigns the title
 * TextView to textView. onViewAttached then observes MixBarTitleModel to set that text and turns
 * taps on the root view into MixBarClickEvent.emit. textView is lateinit, so onViewAttached must
 * run after createView has built the layout.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.mix

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder
import kotlin.math.roundToInt

class MixBarTitleView(
    context: Context,
    event: MixBarClickEvent,
    model: MixBarTitleModel,

    ) : BaseElementView<MixBarClickEvent, MixBarTitleModel>(context, event, model) {
    /**
     * Assigned only inside createContainer; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textView: TextView

    override fun createView(parentView: ViewGroup): View {
        // Each call builds a fresh row through a new MixBarContainer.
        return MixBarContainer(context).view
    }

    override fun onViewAttached() {
        // Each published name replaces the title text.
        model.observe(Observer {
            textView.text = it
        })
        // The whole row is clickable, not only the title; each onSafeClick emits one click event.
        rootView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                event.emit()
            }

        })
    }

    inner class MixBarContainer(context: Context?) : AbstractLayoutBuilder(context) {
        override fun createView(): View {
            return createContainer()
        }

        protected fun createContainer(): LinearLayout {
            // Horizontal row, full width and 40dp high. Dp values are converted with the system
            // display metrics, so at a density of 3.0, 40dp becomes 120px.
            return newLinearLayout(
                    LinearLayout.HORIZONTAL,
                    FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    40f,
                                    Resources.getSystem().displayMetrics
                            ).roundToInt()).apply {
                        // The setMargins order is left, top, right, bottom: 12dp on the left,
                        // right and bottom, none on top. At a density of 2.75, 12dp becomes 33px.
                        setMargins(
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        12f,
                                        Resources.getSystem().displayMetrics
                                ).roundToInt(),
                                0,
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        12f,
                                        Resources.getSystem().displayMetrics
                                ).roundToInt(),
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        12f,
                                        Resources.getSystem().displayMetrics
                                ).roundToInt()
                        )
                    }
            ) {
                setBackgroundResource(R.drawable.aos_feed_mix_bar_bg)
                // Vertically centres every child of the row.
                gravity = Gravity.CENTER_VERTICAL
                // Leading icon: dpHeight and dpWidth both get 20f, and margins gets 12dp as its
                // first value and 0 for the rest.
                createImageView(
                    this,
                    margins(
                        dpWidth(
                            dpHeight(
                                wrapLparams(this),
                                20f
                            ),
                            20f
                        ),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt(),
                        0,
                        0,
                        0
                    )
                ) {
                    setImageResource(R.drawable.aos_ic_mix_bar_icon)
                }

                // Fixed label with no weight, so it keeps its natural width.
                textView(
                    this,
                    wrapLparams(this)
                ) {
                    // The string resource text is followed by a " · " separator before the mix
                    // name.
                    text = resources.getText(R.string.aos_mix_feed).toString() + " · "
                    // A plain Float passed to textSize is read as sp.
                    textSize = 13F
                    setTextColorResource(R.color.aos_uikit_t_primary_dark)
                }
                // Title view kept for the model observer. Width 0 with weight 1 makes it take the
                // space left between the label and the arrow. Margins gets 4dp as its first value.
                this@MixBarTitleView.textView = textView(
                        this, withWeight(
                        margins(
                            dpWidth(
                                wrapLparams(this),
                                0f
                            ),
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                4f,
                                Resources.getSystem().displayMetrics
                            ).roundToInt(),
                            0,
                            0,
                            0
                        ),
                        1f
                )
                ) {
                    textSize = 13F
                    setTextColorResource(R.color.aos_uikit_t_primary_dark)
                    // Long mix names stay on one line and are cut with a trailing ellipsis.
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                }
                // Trailing arrow: dpHeight gets 20f, dpWidth gets 10f, and margins gets 12dp as
                // its third value.
                createImageView(
                    this,
                    margins(
                        dpWidth(
                            dpHeight(
                                wrapLparams(this),
                                20f
                            ),
                            10f
                        ),
                        0,
                        0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ).roundToInt(),
                        0
                    )
                ) {
                    setImageResource(R.drawable.aos_ic_mix_bar_arrow)
                }
            }
        }
    }

}
