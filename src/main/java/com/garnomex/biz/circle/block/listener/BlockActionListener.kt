/*
 * Callback interface whose single method receives the list position to unblock.
 */
package com.garnomex.biz.circle.block.listener

interface BlockActionListener {
    fun onUnblock(position: Int)
}
