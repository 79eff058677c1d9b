/*
 * A loaded animation: opaque frame data plus its drawing bounds.
 */
package com.bytedance.awemeopen.servicesapi.ui

import android.graphics.Rect

interface AnimationInfo {
    val frameData: Any
    val bounds: Rect
}
