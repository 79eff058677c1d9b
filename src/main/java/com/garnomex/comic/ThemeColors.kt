/*
 * A mutable set of color ints for theme elements; title, subtitle, border and shadow start at 0,
 * which is a fully transparent color.
 */
package com.garnomex.comic

import android.graphics.Color

class ThemeColors(){
    var titleColor : Int = 0
    var subtitleColor : Int = 0
    var textColor : Int = Color.WHITE
    var backgroundColor : Int = Color.BLACK
    var borderColor : Int = 0
    var shadowColor : Int = 0
    var hintColor : Int = Color.GRAY
    var highlightColor : Int = Color.WHITE
    var iconColor : Int = Color.GRAY
    var dividerColor : Int = Color.LTGRAY
}
