/*
 * Lets a list delegate choose its own span width within a grid.
 */
package com.garnomex.lib.list.a

interface SpanSizeProvider {

    fun calculateSpanSize(spanCount:Int):Int
}
