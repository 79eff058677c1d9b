/*
 * Holds one shared constant, an index sentinel equal to -1.
 */
package com.garnomex.commonbiz.widget

object CarouselConstants {
    const val INVALID_INDEX = -1
}
