/*
 * Strategy contract that maps a video size and a target size to a ScaleResult.
 */
package com.bytedance.awemeopen.infra.base.player.scale

interface ScaleStrategy {
    fun calculate(width: Int, height: Int, targetWidth: Int, targetHeight: Int): ScaleResult
}
