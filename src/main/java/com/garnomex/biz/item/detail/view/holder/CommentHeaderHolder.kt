/*
 * Binds the header above a comment list: a publish-time line, the comment count, and hot and new
 * buttons that switch the sort order. A tap marks the chosen button selected and dispatches
 * comment_refresh_event with "hot" or "time" through EventCenter, leaving any reload to whatever
 * listens for that event. Hot is selected in init, and bind never resets the selection, so a
 * chosen order survives rebinding the same holder.
 */
package com.garnomex.biz.item.detail.view.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.UIUtils

class CommentHeaderHolder(myItemView: View, private val context: Context) : RecyclerView.ViewHolder(myItemView) {

    private var tvPostTime: TextView = itemView.findViewById(R.id.base_mode_note_detail_time)
    private val timingIcon: ImageView = itemView.findViewById(R.id.note_detail_timing_icon)

    private val commentCountView: TextView = itemView.findViewById(R.id.note_middle_comment_count)
    private val hotButton: TextView = itemView.findViewById(R.id.note_comment_hot_button)
    private val newButton: TextView = itemView.findViewById(R.id.note_comment_new_button)

    init {
        hotButton.isSelected = true
    }

    fun bind(
        isTiming: Boolean,
        publishStatusTime: Long,
        createTime: String,
        count: Int
    ) {
        // Only MarginLayoutParams carry a left margin, so with any other params type the margin is
        // left as it was.
        val layoutParams = tvPostTime.layoutParams
        // A timed post shows its scheduled time in full, with the timing icon and a 4dp margin;
        // otherwise the relative creation time shows without the icon at 12dp. When the post is
        // not timed and createTime is empty, the time row keeps whatever it showed before.
        if (isTiming) {
            tvPostTime.visibility = View.VISIBLE
            timingIcon.visibility = View.VISIBLE
            tvPostTime.text = DateUtil.formatFullDateTime(publishStatusTime)
            tvPostTime.setTextColor(ContextCompat.getColor(App.context(), R.color.D_P50))
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = (UIUtils.dip2px(4, App.context()))
            }
        } else if (!TextUtils.isEmpty(createTime)) {
            tvPostTime.visibility = View.VISIBLE
            timingIcon.visibility = View.GONE
            tvPostTime.text = String.format(context.getString(R.string.post_at), TextUtils2.getRelativeTime(createTime))
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = (UIUtils.dip2px(12, App.context()))
            }
        }


        // The count is passed as a string, so any Int, including zero, is printed unchanged.
        commentCountView.text = (context.getString(R.string.comment_with_num, count.toString()))
        newButton.setOnClickListener({ onTimeClick(this, it) })
        hotButton.setOnClickListener({ onHotClick(this, it) })

    }

    /**
     * The two buttons stay mutually exclusive: after either call, exactly one of them is selected.
     */
    private fun selectHot() {
        newButton.isSelected = false
        hotButton.isSelected = true
    }

    private fun selectTime() {
        newButton.isSelected = true
        hotButton.isSelected = false
    }

    companion object {
        private fun onHotClick(holder: CommentHeaderHolder, view: View) {
            holder.selectHot()
            EventCenter.dispatch("comment_refresh_event", "hot")
        }

        private fun onTimeClick(holder: CommentHeaderHolder, view: View) {
            holder.selectTime()
            EventCenter.dispatch("comment_refresh_event", "time")
        }
    }

}
