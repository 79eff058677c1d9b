/*
 * A single callback that reports a new integer index.
 */
package com.garnomex.biz.publish.callback

interface IndexListener {
    fun onIndexChanged(index: Int)
}
