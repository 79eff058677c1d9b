/*
 * Pairs each cache directory name with a size in megabytes; Normal carries no directory.
 */
package com.ss.android.ugc.aweme.video.preload

enum class ExCacheDir(
    val cacheDir: String?,
    val sizeMB: Long
) {
    Normal(null, -1),
    GHouse("g-house", 100)
}
