package com.garnomex.commonbiz.video.ui.widget

import android.widget.PopupWindow

/**
 * The video player's pop-up menu (written from its caller, PopupWindowHelper): it keeps the screen
 * mode it was made for (its level), whether it comes in from the side or from the bottom, and
 * which screen mode it is centred for.
 */
class ScreenCompatPopupWindow(width: Int, height: Int) : PopupWindow(width, height) {

    enum class PopOrientation { SIDE, BOTTOM }

    var level: Int = 0
        private set
    var popOrientation: PopOrientation = PopOrientation.SIDE
        private set
    var popCenter: Int = 0
        private set

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setOrientation(orientation: PopOrientation) {
        this.popOrientation = orientation
    }

    fun setPopCenter(screenMode: Int) {
        this.popCenter = screenMode
    }
}
