/*
 * Header holder for the note publish list: it looks up the intro ExpandFrameLayout in its item
 * view and returns that same field from both its getter and getExpandLayout.
 */
package com.garnomex.biz.publish.component.view

import android.view.View
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.edit.ExpandFrameLayout

class NoteHeaderHolder(itemView: View) : PublishItemViewHolder(itemView) {
    private var introLayout: ExpandFrameLayout? =null// 描述布局


    init {
        introLayout = itemView.findViewById(R.id.publish_note_intro)
    }

    fun setIntroLayout(introLayout: ExpandFrameLayout?) {
        this.introLayout = introLayout
    }

    fun getIntroLayout(): ExpandFrameLayout? {
        return introLayout
    }

    /**
     * Returns the field the setter replaces, so after setIntroLayout callers get the new layout;
     * it is null if the view lookup found nothing.
     */
    override fun getExpandLayout(): ExpandFrameLayout? {
        return introLayout
    }
}
