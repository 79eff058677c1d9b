/*
 * Binds a ChapterNavData item to a row with previous and next buttons, and turns taps into list
 * actions. Each bind looks up the six views, attaches one shared click listener to both buttons,
 * and sets each side's selected state and arrow tint by whether its id is "0". A tap on an
 * available side emits previousAction or nextAction through the holder. A tap on a missing side
 * only shows a toast. The listener always checks the data captured at the latest bind.
 */
package com.garnomex.biz.comic.comment.holder

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.garnomex.biz.comic.R
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class ChapterSwitchViewHolder(itemView:View): ListViewHolder<ChapterNavData>(itemView){

    companion object{
        @JvmStatic
        fun create(inflater: LayoutInflater,parent: ViewGroup): ChapterSwitchViewHolder{
            // Inflates with attachToRoot false, so the parent's layout params apply while the list
            // attaches the view itself.
            val itemView = inflater.inflate(R.layout.comic_chapter_switch_layout, parent, false)
            return ChapterSwitchViewHolder(itemView)
        }

        // An id of "0" means there is no chapter in that direction
        @JvmStatic
        private fun onChapterSwitchClick(data:ChapterNavData?,holder: ChapterSwitchViewHolder, view: View){
            // Dispatches on the tapped view's id, and any other id does nothing. A null data or a
            // null id compares unequal to "0", so it counts as an available chapter. With data
            // null, tapping previous emits previousAction rather than showing the first-chapter
            // toast.
            when(view.id){
                R.id.chapter_switch_previous->{
                    if (data?.previousItemId!="0")
                        holder.emit(Action.obtain(previousAction))
                    else MyToast.show(holder.context.getString(R.string.comic_first_tip))
                }
                R.id.chapter_switch_next->{
                    if (data?.nextItemId!="0")
                        holder.emit(Action.obtain(nextAction))
                    else MyToast.show(holder.context.getString(R.string.comic_last_tip))
                }
            }
        }
    }

    override fun bindData(data: ChapterNavData?) {
        // Forwards to bindChapterData, passing null data through rather than rejecting it.
        bindChapterData(data as ChapterNavData?)
    }

    open fun bindChapterData(data:ChapterNavData?){
        // Base binding runs first. The views are then fetched by id on every bind rather than
        // cached in fields.
        super.bindData(data)
        val previousClickView = itemView.findViewById<View>(R.id.chapter_switch_previous)
        val nextClickView = itemView.findViewById<View>(R.id.chapter_switch_next)
        val previousTv = itemView.findViewById<TextView>(R.id.chapter_switch_previous_tv)
        val nextTv = itemView.findViewById<TextView>(R.id.chapter_switch_next_tv)
        val previousIv = itemView.findViewById<ImageView>(R.id.chapter_previous_arrow)
        val nextIv = itemView.findViewById<ImageView>(R.id.chapter_next_arrow)
        // A new listener is created on each bind, so the click check reads that bind's data.
        // Rebinding a recycled holder replaces the listener on both buttons.
        val clickListener = View.OnClickListener {
            onChapterSwitchClick(data, this, it)
        }
        previousClickView.setOnClickListener(clickListener)
        nextClickView.setOnClickListener(clickListener)
        ImageViewCompat.setImageTintList(nextIv,
            ColorStateList.valueOf(ContextCompat.getColor(App.context(), R.color.D_DarkGray)))
        // An available side is selected and gets a dark gray arrow, while a "0" side is unselected
        // and gets a light gray arrow. Example: with nextItemId "0" and previousItemId "42", next
        // is unselected and light gray, and previous is selected and dark gray.
        if (data?.nextItemId!="0"){
            nextTv.isSelected = true
            nextClickView.isSelected = true
            ImageViewCompat.setImageTintList(nextIv,
                    ColorStateList.valueOf(ContextCompat.getColor(App.context(), R.color.D_DarkGray)))
        }else{
            nextTv.isSelected = false
            nextClickView.isSelected = false
            ImageViewCompat.setImageTintList(nextIv,
                ColorStateList.valueOf(ContextCompat.getColor(App.context(), R.color.D_LightGray)))
        }
        if (data?.previousItemId!="0"){
            previousTv.isSelected = true
            previousClickView.isSelected = true
            ImageViewCompat.setImageTintList(previousIv,
                ColorStateList.valueOf(ContextCompat.getColor(App.context(), R.color.D_DarkGray)))
        } else {
            previousTv.isSelected = false
            previousClickView.isSelected = false
            ImageViewCompat.setImageTintList(previousIv,
                    ColorStateList.valueOf(ContextCompat.getColor(App.context(), R.color.D_LightGray)))
        }

    }
}
