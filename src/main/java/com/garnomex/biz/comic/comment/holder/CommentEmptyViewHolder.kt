/*
 * Shows the empty-comment layout and makes the whole item a tap target that emits emptyClickAction
 * through the holder. The bound data carries no fields and is passed only to the base binding.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class CommentEmptyViewHolder(itemView:View): ListViewHolder<CommentEmptyData>(itemView){

    companion object{
        @JvmStatic
        fun create(inflater: LayoutInflater,parent: ViewGroup): CommentEmptyViewHolder{
            val itemView = inflater.inflate(R.layout.comic_comment_empty_layout, parent, false)
            return CommentEmptyViewHolder(itemView)
        }

        @JvmStatic
        private fun onEmptyClick(holder: CommentEmptyViewHolder, view: View){
            holder.emit(Action.obtain(emptyClickAction))
        }
    }

    override fun bindData(data: CommentEmptyData?) {
        bindEmptyData(data as CommentEmptyData?)
    }

    open fun bindEmptyData(data:CommentEmptyData?){
        super.bindData(data)
        // Set on each bind, replacing any listener left on the view by an earlier binding.
        itemView.setOnClickListener {
            onEmptyClick(this, it)
        }
    }
}
