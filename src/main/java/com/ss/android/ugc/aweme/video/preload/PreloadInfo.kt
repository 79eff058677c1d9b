/*
 * Holds a file size and a cached size; isCached needs a positive size matched exactly, so 0 and 0
 * counts as uncached.
 */
package com.ss.android.ugc.aweme.video.preload

data class PreloadInfo(
    val fileSize: Long,
    val hasCacheSize: Long
) {
    val isCached: Boolean
        get() = fileSize > 0 && fileSize == hasCacheSize
}
