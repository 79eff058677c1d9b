/*
 * Receives the window focus changes that BcyBottomSheetDialog forwards.
 */
package com.garnomex.design.dialog

interface WindowFocusCallback {
    fun onWindowFocusChanged(hasFocus: Boolean)
}
