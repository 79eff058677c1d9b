/*
 * Copies the chosen StreamInfo into the playback session found by its backupUrl, then records the
 * stream's bitrate under that key and maps fileHash to playAddr in SessionManager2. A null result,
 * or one with isHdr set, is only logged and skipped.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.playerkit.session.SessionManager2

class ContextBitrateSelector : BitrateSelectHook {
    override fun onSelectResult(type: Int, index: Int, bitrateSelectResult: VideoModel2.StreamInfo?) {
        if (bitrateSelectResult == null) {
            Log.e("NativeSelect", "ContextBitrateSelector onSelectResult null bitrateSelectResult")
            return
        }
        if (bitrateSelectResult.isHdr) {
            Log.d("NativeSelect", "ContextBitrateSelector onSelectResult isDash")
            return
        }

        val session = SessionManager2.getInstance().getSession(bitrateSelectResult.backupUrl)
        if (session != null) {
            // The session takes its sourceId, speed, bitrate and calcBitrate from backupUrl,
            // frameRate, width and scale, in that order.
            session.sourceId = bitrateSelectResult.backupUrl
            session.speed = bitrateSelectResult.frameRate
            session.bitrate = bitrateSelectResult.width
            session.calcBitrate = bitrateSelectResult.scale

            Log.d("NativeSelect", "ContextBitrateSelector onSelectResult updateSession $bitrateSelectResult")

        } else {
            Log.e("NativeSelect", "ContextBitrateSelector onSelectResult null session")
        }
        // The bitrate is stored even when no session was found, provided backupUrl is non-null.
        if (bitrateSelectResult.backupUrl != null) {
            SessionManager2.getInstance().putBitrate(
                bitrateSelectResult.backupUrl,
                BitrateSelectUtils.getBitrate(
                    bitrateSelectResult
                )
            )
        }

        // The play address is stored for every result that gets this far, whether or not a session
        // exists.
        SessionManager2.getInstance().putPlayAddr(
            bitrateSelectResult.fileHash,
            bitrateSelectResult.playAddr
        )
    }

}
