/*
 * Builds one row of the mix list entirely in code, with no XML layout. ItemLayout puts a 72×96 dp
 * cover frame on the left, with the duration laid over the cover's bottom-end corner. A column to
 * the right holds the title and the count. FACTORY.create builds the layout and hands its views to
 * the holder, and MixListAdapter then fills those views.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder

/**
 * One episode row of the mix list: the cover with the duration on it, then the title and the
 * digg count beside it. MixListAdapter fills the views.
 */
class MixItemViewHolder(
    itemView: View,
    val cover: AoImageView,
    val title: TextView,
    val durationView: TextView,
    val countView: TextView
) : RecyclerView.ViewHolder(itemView) {
    /**
     * layout.view is read first in the argument list. The four lateinit fields are assigned only
     * inside createView, so they must already be set when they are read here.
     */
    companion object FACTORY {
        fun create(context: Context): MixItemViewHolder {
            val layout = ItemLayout(context)
            return MixItemViewHolder(layout.view, layout.cover, layout.title, layout.durationView, layout.countView)
        }
    }

    class ItemLayout(context: Context) : AbstractLayoutBuilder(context) {
        lateinit var cover: AoImageView
        lateinit var title: TextView
        lateinit var durationView: TextView
        lateinit var countView: TextView

        override fun createView(): View {
            // The root uses RecyclerView.LayoutParams because it becomes the holder's item view:
            // full width, height wrapping its content.
            return newLinearLayout(LinearLayout.HORIZONTAL, RecyclerView.LayoutParams(matchParent, wrapContent)) {
                setPadding(16.dp, 8.dp, 16.dp, 8.dp)
                // A FrameLayout is used so the duration text can sit on top of the cover image.
                val coverBox = add(FrameLayout(context), LinearLayout.LayoutParams(72.dp, 96.dp))
                cover = coverBox.add(AoImageView(context), FrameLayout.LayoutParams(matchParent, matchParent)) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                // Bottom|end gravity plus 4 dp of right padding and 2 dp of bottom padding keeps
                // the duration just inside the cover's lower corner.
                durationView = coverBox.add(TextView(context), FrameLayout.LayoutParams(wrapContent, wrapContent, Gravity.BOTTOM or Gravity.END)) {
                    setTextColor(Color.WHITE)
                    textSize = 11f
                    setPadding(0, 0, 4.dp, 2.dp)
                }
                // Width 0 with weight 1 gives the text column all the width left over. On a 360 dp
                // row that is 360 − 32 (padding) − 72 (cover) − 12 (margin) = 244 dp.
                val texts = add(LinearLayout(context), LinearLayout.LayoutParams(0, wrapContent, 1f).apply { leftMargin = 12.dp }) {
                    orientation = LinearLayout.VERTICAL
                }
                title = texts.add(TextView(context), LinearLayout.LayoutParams(matchParent, wrapContent)) {
                    setTextColor(Color.WHITE)
                    textSize = 15f
                    // Long titles stop at two lines so the row stays near the cover's height.
                    maxLines = 2
                }
                // The count sits 8 dp below the title in a smaller grey text.
                countView = texts.add(TextView(context), LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = 8.dp }) {
                    setTextColor(Color.LTGRAY)
                    textSize = 12f
                }
            }
        }
    }
}
