/*
 * Supplies a seek bar's parent view group and maximum; the two default methods return those same
 * values under other names.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.seekbar

import android.view.ViewGroup

interface SeekBarContainer {
    fun getContainer(): ViewGroup
    fun getMax(): Int

    // The mix feed's names.
    fun seekBarParent() = getContainer()

    fun seekBarView() = getMax()
}
