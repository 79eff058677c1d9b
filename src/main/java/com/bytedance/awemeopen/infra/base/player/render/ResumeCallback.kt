/*
 * Callback that receives the Surface when playback should resume into it.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.view.Surface

fun interface ResumeCallback {
    fun onResume(surface: Surface)
}
