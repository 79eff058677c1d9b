/*
 * Listener interface with one method that receives an Int index.
 */
package com.garnomex.biz.user.detail

interface IndexCallback {
    fun onIndexChanged(index: Int)
}
