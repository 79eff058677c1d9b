/*
 * Layer painted by a DrawerSeekBar; order sets its place among layers and shouldDraw gates each
 * paint.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.graphics.Canvas

import com.bytedance.awemeopen.bizmodels.feed.Aweme

abstract class SeekBarDrawer(seekBar: DrawerSeekBar) {
    abstract val order: Int

    abstract fun draw(canvas: Canvas)
    abstract fun update(last: Aweme?, cur: Aweme)
    abstract fun shouldDraw(): Boolean

    /**
     * Each drawer registers itself with the bar.
     */
    init {
        // The set places the drawer by order now; changing order later does not re-sort it.
        seekBar.drawers.add(this)
    }
}
