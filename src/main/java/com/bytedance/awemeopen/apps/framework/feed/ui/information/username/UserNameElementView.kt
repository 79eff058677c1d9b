/*
 * Builds and drives the user-name row of a feed item: a single-line bold name followed by an
 * inflated tag view, laid out horizontally. createView runs the inner builder, which also fills
 * the two lateinit view fields. onViewAttached then sends name taps to the event and observes the
 * model's name and tag-visibility values. When the tag is shown, the name's maximum width is
 * recalculated from the parent's measured width so the tag fits on the same row.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.username

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder
import kotlin.math.roundToInt

// Converts dp to whole pixels using the system display metrics.
private inline fun dp2intPx(dp: Float): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    ).roundToInt()

class UserNameElementView(
    context: Context, event: UserNameClickEvent,
    model: UserNameModel
) : BaseElementView<UserNameClickEvent, UserNameModel>(context, event, model) {
    // Assigned only while buildLayout runs; onViewAttached reads both fields, so createView must
    // have run first or access throws.
    private lateinit var userNameTv: TextView
    private lateinit var photoTagView: View

    override fun createView(parentView: ViewGroup): View =
        UserNameTagLayout(parentView, context).view

    override fun onViewAttached() {
        userNameTv.setOnClickListener {
            // Name taps are only forwarded to the shared event; the handling lives with whoever
            // observes it.
            event.fire()
        }

        model.observeUserName(Observer {
            userNameTv.text = it
        })
        model.observeTagVisible(Observer {
            if (it) photoTagView.makeVisible() else photoTagView.makeGone()
            // The measuring is deferred with post instead of running inside the observer, and the
            // captured value of it picks the branch.
            photoTagView.post {
                var parent = userNameTv.parent
                parent = parent as ViewGroup
                if (it) {
                    // Passing 0 as both specs measures the tag unconstrained, because a zero spec
                    // means unspecified mode.
                    photoTagView.measure(0, 0)
                    val photoTagWidth = photoTagView.measuredWidth
                    val maxWidth = parent.measuredWidth - photoTagWidth
                    // Example: a 300px parent and a 60px tag give maxWidth 240. A 250px name drops
                    // the tag's gap to 0 and is capped at 240. A 200px name keeps the 6dp gap and
                    // is capped at 240 minus 6dp, which is 228 at density 2.
                    if (userNameTv.paint.measureText(userNameTv.text.toString()) > maxWidth) {
                        (photoTagView.layoutParams as LinearLayout.LayoutParams).leftMargin =
                            dp2intPx(0f)
                        userNameTv.maxWidth = maxWidth
                    } else {
                        (photoTagView.layoutParams as LinearLayout.LayoutParams).leftMargin =
                            dp2intPx(6f)
                        userNameTv.maxWidth = maxWidth - dp2intPx(6f)
                    }
                } else {
                    // With the tag gone, the name may use the parent's full measured width.
                    userNameTv.maxWidth = parent.measuredWidth
                }
            }
        })
    }

    inner class UserNameTagLayout(private val parentView: ViewGroup, context: Context) :
        AbstractLayoutBuilder(context) {
        override fun createView(): View = buildLayout()

        protected fun buildLayout(): LinearLayout =
            linear(0, ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                // The 6dp bottom margin separates this row from whatever is laid out below it.
                setMargins(0, 0, 0, dp2intPx(6f))
            }) {
                gravity = Gravity.CENTER_VERTICAL
                userNameTv = textView(null, ViewGroup.MarginLayoutParams(wrapContent, wrapContent).apply {
                    setMargins(0, 0, 0, 0)
                }) {
                    includeFontPadding = false
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.LEFT
                    setSingleLine()
                    setShadowLayer(1f,0f,1f, Color.parseColor("#4E000000"))
                    setTextColor(resources.getColor(R.color.aos_s1))
                    textSize = 20f
                    this.setTextStyleBold()
                }

                // The tag is inflated against this LinearLayout without attaching, so add attaches
                // it with the LinearLayout.LayoutParams built below.
                photoTagView = add(
                    LayoutInflater.from(parentView.context)
                        .inflate(R.layout.aos_familiar_module_slides_tag, this, false),
                    (lParams().withHeight(20f) as LinearLayout.LayoutParams).apply {
                        gravity = Gravity.BOTTOM
                        // The tag sits at the row's bottom, raised by 2dp, with a 6dp gap after
                        // the name that onViewAttached may later reset to 0.
                        setMargins(dp2intPx(6f), 0, 0, dp2intPx(2f))
                    }
                )
            }
    }

}
