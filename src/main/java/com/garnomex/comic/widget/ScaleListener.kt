/*
 * Callback for zoom changes; each method receives a direction code identifying the source.
 */
package com.garnomex.comic.widget

interface ScaleListener {
    fun onScaleChanged(direction: Int, scale: Float)
    fun onScaleStateChanged(direction: Int, state: Int)
    fun onScaleFinished(direction: Int, scale: Float)
}
