package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler

import com.ss.android.ugc.aweme.player.sdk.psmv3.SessionLog
import com.ss.android.ugc.aweme.player.sdk.psmv3.pool.SessionPool
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3

/**
 * Trims the pool on put: nothing is released when a session with the same codec type is
 * already pooled; otherwise a duplicate codec-type session is dropped, and a single
 * remaining session is taken out and released.
 */
class TrimCallback : SessionPool.PoolCallback<PlaySessionV3> {
    override fun trim(pool: SessionPool<PlaySessionV3>, put: PlaySessionV3) {
        SessionLog.i("MultipleSessionRecycler", "start pool trim | pool : \n${pool}")

        var sameCodecExisted = false
        val existedCodecTypes: MutableList<Int> = ArrayList<Int>(3)
        var sameCodecToReleaseInPool: PlaySessionV3? = null

        // return@forEach skips only the current element; the scan goes on. Example: pooled codec
        // types 1, 2, 1 with put of type 3 marks the second 1 for release.
        pool.forEach { e ->
            if (put.codecType() == e.codecType()) {
                sameCodecExisted = true
                return@forEach
            }

            if (existedCodecTypes.contains(e.codecType())) {
                // Only the last duplicate found is kept, so at most one session is removed per
                // trim.
                sameCodecToReleaseInPool = e
                return@forEach
            }
            existedCodecTypes.add(e.codecType())
        }

        if (sameCodecExisted) {
            return
        }

        sameCodecToReleaseInPool?.let {
            pool.remove(it)
            it.release()
        }

        // A single remaining session is taken out and released.
        if (pool.size() == 1) {
            pool.take()?.release()
        }
    }
}
