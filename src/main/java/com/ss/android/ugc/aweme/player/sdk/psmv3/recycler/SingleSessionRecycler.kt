/*
 * Holds at most one session: save stores it and obtain returns it. The provider is asked for a new
 * session only while the slot is empty.
 */
package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler

import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionProvider
import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionRecycler
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3
import com.ss.android.ugc.playerkit.model.PlayData

class SingleSessionRecycler(private val sessionProvider: SessionProvider) : SessionRecycler {

    /**
     * Overwritten on each save and emptied only by clear.
     */
    private var cachedSession: PlaySessionV3? = null

    override fun save(v: PlaySessionV3?): Boolean {
        if (v != null) {
            v.onSave()
            this.cachedSession = v
            return true
        }

        return false
    }

    /**
     * The cached session stays in the slot, and playData is ignored while it is set, so repeated
     * calls return the same instance.
     */
    override fun obtain(playData: PlayData?): PlaySessionV3 {
        val session: PlaySessionV3? = this.cachedSession

        if (session == null) {
            return this@SingleSessionRecycler.sessionProvider.create(playData)
        } else {
            return session
        }
    }

    /**
     * Releases the held session and empties the slot, so the next obtain creates a new session.
     */
    override fun clear() {
        this.cachedSession?.release()
        this.cachedSession = null
    }
}
