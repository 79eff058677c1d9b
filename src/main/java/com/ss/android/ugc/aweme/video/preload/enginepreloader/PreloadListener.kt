/*
 * Preload callbacks; onStart has an empty default, so implementers must supply only onProgress and
 * onEnd.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel

interface PreloadListener {

    fun onStart() {}

    fun onProgress(
        videoModel: SimVideoUrlModel,
        cacheSize: Int
    )

    fun onEnd(
        videoModel: SimVideoUrlModel,
        reason: EndReason
    )
}
