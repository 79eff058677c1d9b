/*
 * Keeps finished play sessions in a bounded pool and hands them out again for later playback,
 * asking the provider for a new session when none can be reused. Recycle rules are picked once
 * from the dynamic config when the object is built, and they can refuse both putting a session in
 * and taking one out. The pool is built with a TrimCallback.
 */
package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler

import com.ss.android.ugc.aweme.player.sdk.core.PlaySessionConfig
import com.ss.android.ugc.aweme.player.sdk.core.PlaySessionMatcher
import com.ss.android.ugc.aweme.player.sdk.psmv3.DynamicConfig
import com.ss.android.ugc.aweme.player.sdk.psmv3.SessionLog
import com.ss.android.ugc.aweme.player.sdk.psmv3.SessionRecycleUtil
import com.ss.android.ugc.aweme.player.sdk.psmv3.pool.SessionPool
import com.ss.android.ugc.aweme.player.sdk.psmv3.pool.SessionPoolImpl
import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionProvider
import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionRecycler
import com.ss.android.ugc.aweme.player.sdk.psmv3.rule.AudioRecycleRule
import com.ss.android.ugc.aweme.player.sdk.psmv3.rule.Codec264RecycleRule
import com.ss.android.ugc.aweme.player.sdk.psmv3.rule.RecycleRule
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3
import com.ss.android.ugc.playerkit.exp.PlayerExperiments
import com.ss.android.ugc.playerkit.model.PlayData

class MultipleSessionRecycler(
    private val playSessionConfig: PlaySessionConfig,
    private val sessionProvider: SessionProvider
) : SessionRecycler {
    /**
     * This must be declared before sessionPool, because property initializers run in declaration
     * order and the pool receives this callback when it is built.
     */
    private val poolCallback: SessionPool.PoolCallback<PlaySessionV3> = TrimCallback()

    /**
     * The pool's capacity comes from playSessionConfig.poolSize.
     */
    private val sessionPool: SessionPool<PlaySessionV3> =
        SessionPoolImpl(playSessionConfig.poolSize, poolCallback)

    private val onObtain: (session: PlaySessionV3) -> Unit = {
        SessionLog.d(TAG, "obtain | $it")
    }

    /**
     * Receives the matched session, or null when none matched, and runs only on the matcher path.
     */
    private val onObtainFromPool: (session: PlaySessionV3?) -> Unit = {
        SessionLog.d(TAG, "obtainFromPool | shouldPreciseReuse : $it")
        SessionLog.d(TAG, "obtainFromPool after | $sessionPool")
    }

    /**
     * Filled only in init. Each rule must accept a session before it is pooled, and must accept
     * the play data before a pooled session is taken.
     */
    private val recycleRules = arrayListOf<RecycleRule>()

    init {
        // Read once, so later changes to the experiment do not alter this instance's rules.
        val config: DynamicConfig = PlayerExperiments.getDynamicConfig()

        if (config.disableAudioRecycle) {
            recycleRules.add(AudioRecycleRule())
        }

        if (config.disable264Recycle) {
            recycleRules.add(Codec264RecycleRule())
        }
    }

    /**
     * Returns true only when the session went into the pool. Any other non-null session has been
     * released by the time false comes back, so callers must not use it afterwards.
     */
    override fun save(v: PlaySessionV3?): Boolean {
        if (v == null)
            return false

        // onSave runs before the rules are checked, even when the session ends up released.
        v.onSave()
        val result = canSave(v)
        SessionLog.d(TAG, "save | success : $result | $v")
        SessionLog.d(TAG, "save after | $sessionPool")

        if (!result) {
            SessionRecycleUtil.release(v)
        }
        return result
    }

    /**
     * Stops at the first rule that rejects the session. With no rules, the pool's put alone
     * decides.
     */
    private fun canSave(v: PlaySessionV3): Boolean {
        for (rule in recycleRules) {
            if (!rule.accept(v)) {
                SessionLog.i(rule::class.java.simpleName, "should not put")
                return false
            }
        }

        return sessionPool.put(v)
    }

    override fun obtain(playData: PlayData?): PlaySessionV3 {
        // Null play data or a rejection falls through to creating a fresh session, so this never
        // returns null.
        val v = obtainFromPool(playData) ?: sessionProvider.create(playData)
        onObtain(v)
        return v
    }

    private fun obtainFromPool(playData: PlayData?): PlaySessionV3? {
        if (playData == null)
            return null

        for (rule in recycleRules) {
            if (!rule.accept(playData)) {
                SessionLog.i(rule::class.java.simpleName, "should not take")
                return null
            }
        }

        // Precise reuse takes whatever session the pool yields without checking it against the
        // play data. With preciseReuse on but needPrecise false, the code goes to the branches
        // below.
        return if (playSessionConfig.preciseReuse && playData.needPrecise) {
            sessionPool.take()
        } else {
            // With poolEnabled false, the first session whose isReusable is true is chosen,
            // whatever the play data.
            if (!playSessionConfig.poolEnabled) {
                sessionPool.find { it.isReusable() }
            } else
                sessionPool.find { PlaySessionMatcher.matches(playData, it) }.also {
                    onObtainFromPool(it)
                }
        }
    }

    override fun clear() {
        // Sessions are released before the pool is emptied, because after clear there would be
        // nothing left to iterate over.
        sessionPool.forEach {
            it.release()
        }
        sessionPool.clear()
    }

    companion object {

        private const val TAG = "MultipleSessionRecycler"
    }
}
