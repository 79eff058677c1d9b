/*
 * Callback that receives the Surface once it is ready for playback preparation.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.view.Surface

fun interface PrepareCallback {
    fun onPrepare(surface: Surface)
}
