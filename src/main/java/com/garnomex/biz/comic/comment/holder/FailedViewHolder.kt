/*
 * Shows the failure layout on a white background and makes the whole item emit failedRetryAction
 * when tapped. Each bind resets both the background and the listener, so a reused view always ends
 * up with them.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class FailedViewHolder(itemView:View): ListViewHolder<FailedData>(itemView){

    companion object{
        @JvmStatic
        fun create(inflater: LayoutInflater,parent: ViewGroup): FailedViewHolder{
            val itemView = inflater.inflate(R.layout.comic_failed_layout, parent, false)
            return FailedViewHolder(itemView)
        }

        @JvmStatic
        private fun onFailedClick(holder:FailedViewHolder,view: View){
            // The tapped view is ignored, so every tap anywhere on the item emits the same retry
            // action.
            holder.emit(Action.obtain(failedRetryAction))
        }

    }

    override fun bindData(data: FailedData?) {
        bindFailedData(data as FailedData?)
    }

    open fun bindFailedData(data: FailedData?) {
        super.bindData(data)
        // The color is resolved through the holder's context on every bind, after the base binding
        // has run.
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.D_White))
        itemView.setOnClickListener {
            onFailedClick(this, it)
        }
    }
}
