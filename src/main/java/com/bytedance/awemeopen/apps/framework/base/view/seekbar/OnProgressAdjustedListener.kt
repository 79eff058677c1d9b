/*
 * Seek-bar change listener with an extra callback for relative progress steps.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.widget.SeekBar

interface OnProgressAdjustedListener: SeekBar.OnSeekBarChangeListener {
    fun onProgressAdjusted(seekBar: SeekBar?, progress: Int)
}
