/*
 * A closed set of singleton preload kinds, each bound to a cache directory, with equality that
 * compares both the concrete class and the directory.
 */
package com.ss.android.ugc.aweme.video.preload

sealed class PreloadType(
    val dir: ExCacheDir
) {
    class NormalType private constructor(): PreloadType(ExCacheDir.Normal) {
        companion object {
            val instance = NormalType()
        }
    }

    /**
     * Shares ExCacheDir.Normal with NormalType but never equals it, because equals also compares
     * the runtime class.
     */
    class DefaultType private constructor(): PreloadType(ExCacheDir.Normal) {
        companion object {
            val instance = DefaultType()
        }
    }

    class GHouseType private constructor(): PreloadType(ExCacheDir.GHouse) {
        companion object {
            val instance = GHouseType()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PreloadType

        return dir == other.dir
    }

    /**
     * Built only from dir, so NormalType and DefaultType hash alike yet stay distinct as map keys
     * or set members.
     */
    override fun hashCode(): Int {
        return dir.hashCode()
    }
}
