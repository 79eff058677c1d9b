package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.view.ViewGroup

object SeekBarHelper {
    /** Keeps the bar's bottom margin at the given value, laying it out again when it changed. */
    fun applyBottomMargin(wrapper: SeekBarWrapper, bottomMargin: Int) {
        val params = wrapper.seekBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin
            wrapper.seekBar.layoutParams = params
        }
    }
}
