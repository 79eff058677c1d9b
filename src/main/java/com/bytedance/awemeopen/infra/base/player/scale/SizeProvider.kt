/*
 * Supplies a Size on demand; ViewSizeProvider reads it from a View.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.util.Size

interface SizeProvider {
    fun getSize(): Size
}
