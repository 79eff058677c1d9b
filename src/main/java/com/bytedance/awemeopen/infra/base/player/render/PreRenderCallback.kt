/*
 * Callback that receives the Surface just before rendering starts into it.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.view.Surface

fun interface PreRenderCallback {
    fun onPreRender(surface: Surface)
}
