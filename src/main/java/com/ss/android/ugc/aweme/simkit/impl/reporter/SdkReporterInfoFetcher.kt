/*
 * Answers the reporting layer's questions about network speed, preload speed and cache state by
 * looking them up in the SimKit service, the preload and player session managers and the preload
 * manager. The class keeps no state of its own, and a missing session or uncached video yields -1
 * or -2 instead of a real figure.
 */
package com.ss.android.ugc.aweme.simkit.impl.reporter

import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.video.config.VideoCacheConfig
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager
import com.ss.android.ugc.aweme.video.preload.PreloadSessionManager
import com.ss.android.ugc.playerkit.model.RequestInfo
import com.ss.android.ugc.playerkit.session.SessionManager2
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel

class SdkReporterInfoFetcher : VideoCacheConfig {
    override fun getInternetSpeedInKBps(): Int =
            ISimKitService.get().speedInKBps

    override fun getPreloadSpeedInKBps(urlModel: SimVideoUrlModel, preCacheSize: Int): Int {
        // Preload sessions are keyed by sourceId, while the prepare lookup below keys player
        // sessions by uri.
        val session = PreloadSessionManager.getInstance().getSession(urlModel.sourceId)
        return if (session != null && preCacheSize > 0) {
            session.speed
        } else -1
    }

    override fun getPrepareSpeedInKBps(urlModel: SimVideoUrlModel): Int {
        // Returns -1 when no player session exists for the uri; otherwise the speed is divided by
        // 8 and then by 1000, so 8,000,000 becomes 1000.
        val session = SessionManager2.getInstance().getSession(urlModel.uri)
        return if (session != null) {
            (session.speed / 8 / 1000).toInt()
        } else -1
    }

    override fun getCurrentCacheSize(urlModel: SimVideoUrlModel): Int {
        return if (IVideoPreloadManager.getInstance().isCache(urlModel)) {
            IVideoPreloadManager.getInstance().getCacheSize(urlModel)
        } else {
            // For an uncached video, -2 means no preload session exists for the sourceId, and -1
            // means a session exists but nothing is cached yet.
            if (PreloadSessionManager.getInstance().getSession(urlModel.sourceId) == null) {
                -2
            } else {
                -1
            }
        }
    }

    override fun getVideoSize(urlModel: SimVideoUrlModel?): Int =
            IVideoPreloadManager.getInstance().getVideoSize(urlModel).toInt()

    override fun isCache(urlModel: SimVideoUrlModel?): Boolean =
            IVideoPreloadManager.getInstance().isCache(urlModel)

    override fun getRequestInfoList(urlModel: SimVideoUrlModel?): List<RequestInfo>? =
            IVideoPreloadManager.getInstance().getRequestInfos(urlModel)

}
