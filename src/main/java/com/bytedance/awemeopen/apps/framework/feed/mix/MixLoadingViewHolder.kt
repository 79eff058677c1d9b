/*
 * Builds the spinner row the mix list shows while a page loads: a full-width RelativeLayout 50 dp
 * tall holding a 40 dp ball animation centred vertically. Factory.create runs LoadingLayout and
 * wraps its root view together with the animation view, so the adapter can restart the animation
 * on each bind.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DoubleColorBallAnimationView
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder

class MixLoadingViewHolder(itemView: View, val refreshView: DoubleColorBallAnimationView) : RecyclerView.ViewHolder(itemView) {
    companion object Factory {
        fun create(context: Context): MixLoadingViewHolder {
            val layout = LoadingLayout(context, context)
            return MixLoadingViewHolder(layout.view, layout.refreshView)
        }

        class LoadingLayout(private val viewContext: Context, context: Context) :
            AbstractLayoutBuilder(context) {
            lateinit var refreshView: DoubleColorBallAnimationView
            override fun createView(): View {
                return createRootLayout()
            }

            protected fun createRootLayout(): RelativeLayout {
                return newRelativeLayout(matchLayoutParams().dpHeight(50f)) {
                    // The animation starts as soon as the view is built, before the holder is
                    // bound.
                    refreshView = add(DoubleColorBallAnimationView(viewContext),
                        wrapLparams().withWeight(40f).dpHeight(40f).centerVertical()
                    ) {
                        startAnimation()
                    }
                }
            }
        }

    }

}
