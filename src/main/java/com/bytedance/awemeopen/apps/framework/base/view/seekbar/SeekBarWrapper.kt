package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.widget.SeekBar

/** A seek bar handed to SeekBarHelper's layout helpers. */
class SeekBarWrapper(val seekBar: SeekBar)
