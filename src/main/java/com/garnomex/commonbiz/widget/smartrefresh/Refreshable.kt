/*
 * Lets callers drive any refresh layout and reach its inner view R.
 */
package com.garnomex.commonbiz.widget.smartrefresh

interface Refreshable<R: Any> {
    fun finishLoadMore()
    val refreshableView: R

    fun scrollToTop()
    fun animateSpinner(offset: Int, duration: Int, rate: Float)
}
