/*
 * A single-method callback that receives a mode as an Int.
 */
package com.garnomex.biz.user.mode

interface ModeCallback {
    fun onModeSelected(mode: Int)
}
