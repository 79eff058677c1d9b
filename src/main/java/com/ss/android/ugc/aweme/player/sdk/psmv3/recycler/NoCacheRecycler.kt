/*
 * This recycler never keeps a session: each obtain builds a new one through the provider, and each
 * save releases what it is given.
 */
package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler

import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionProvider
import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionRecycler
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3
import com.ss.android.ugc.playerkit.model.PlayData

class NoCacheRecycler(private val sessionProvider: SessionProvider) : SessionRecycler {
    /**
     * Always returns false so callers treat the session as gone. A null argument is ignored.
     */
    override fun save(v: PlaySessionV3?): Boolean {
        v?.release()
        return false
    }

    override fun obtain(playData: PlayData?): PlaySessionV3 {
        return sessionProvider.create(playData)
    }

    /**
     * There is nothing to release because nothing is held.
     */
    override fun clear() {
    }
}
