/*
 * Formatting choices as booleans plus a font size, all starting false or zero.
 */
package com.garnomex.biz.publish.component.model

class TypefaceOptions {
    var fontSize: Int = 0
    var isIndent = false
    var isBlank = false
    var isSpaceRemove = false
    var isPunctuation = false

    var isOneButton = false

    var isPreview = false

    var isClickOneButton = false
}
