package com.bytedance.awemeopen.apps.framework.comment.view.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.comment.CommentListHost
import com.bytedance.awemeopen.apps.framework.comment.display.getTimeDesc
import com.bytedance.awemeopen.apps.framework.comment.view.CommentViewListener
import com.bytedance.awemeopen.bizmodels.comment.Comment
import com.bytedance.awemeopen.infra.util.CountFormatter

/**
 * A comment or reply row: the author's name, the text its subclass gives, the time, and the like
 * count. A tap on the like goes to the host's digg handler; a tap on the row to onCommentClicked.
 */
abstract class BaseCommentViewHolder(itemView: View, val callback: CommentListHost) :
    RecyclerView.ViewHolder(itemView) {

    private var comment: Comment? = null
    private val nameView: TextView = itemView.findViewById(R.id.title)
    private val contentView: TextView = itemView.findViewById(R.id.content)
    private val timeView: TextView = itemView.findViewById(R.id.time)
    private val diggLayout: View = itemView.findViewById(R.id.layout_digg)
    private val diggView: View = itemView.findViewById(R.id.iv_digg)
    private val diggCountView: TextView = itemView.findViewById(R.id.tv_digg_count)

    init {
        diggLayout.setOnClickListener {
            comment?.let { (callback as? CommentViewListener)?.onClickDigg(it, adapterPosition) }
        }
        itemView.setOnClickListener {
            comment?.let { callback.onCommentClicked(it, adapterPosition) }
        }
    }

    abstract fun getContentText(): String

    abstract fun getItemSpacing(): Int

    fun getComment(): Comment? = comment

    fun getContentTextView(): TextView = contentView

    fun bind(comment: Comment) {
        this.comment = comment
        nameView.text = comment.user?.nickname ?: ""
        contentView.text = getContentText()
        timeView.text = comment.getTimeDesc()
        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, getItemSpacing())
        onPartialUpdate()
    }

    /**
     * Shows the like state and count again, after a like or its undo.
     */
    fun onPartialUpdate() {
        val comment = comment ?: return
        diggView.isSelected = comment.userDigged == 1
        diggCountView.text = CountFormatter.formatCount(comment.diggCount.toLong())
    }
}
