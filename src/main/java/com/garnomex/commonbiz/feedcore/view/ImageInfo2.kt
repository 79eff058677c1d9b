/*
 * Holds an image URL and ratio, plus a display width, height and offset that can be changed and
 * start at zero.
 */
package com.garnomex.commonbiz.feedcore.view

class ImageInfo2(
        val url: String,
        val ratio: Double,
) {
    var displayWidth = 0
    var displayHeight = 0
    var displayOffset = 0
}
