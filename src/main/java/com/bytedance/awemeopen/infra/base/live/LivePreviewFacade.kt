/*
 * Null-tolerant wrapper over the live service from the service manager. When no live service is
 * registered, the status checks report false, opening a preview does nothing and parsing returns a
 * default PreviewConfig.
 */
package com.bytedance.awemeopen.infra.base.live

import android.content.Context
import android.os.Bundle
import com.bytedance.awemeopen.servicesapi.livepreview.AoLivePreview
import com.bytedance.awemeopen.servicesapi.livepreview.AoLiveService
import com.bytedance.awemeopen.servicesapi.livepreview.PreviewConfig
import com.bytedance.bdp.bdpbase.manager.BdpManager

object LivePreviewFacade {

    /**
     * Nullable, so each caller below must handle a missing service; it is looked up once, on first
     * use.
     */
    private val liveService: AoLiveService? by lazy {
        BdpManager.getInstance().getService(AoLiveService::class.java)
    }

    fun isLiveAvailable(): Boolean {
        return liveService?.isLive ?: false
    }

    fun openLivePreview(context: Context, awemeId: Long, extras: Bundle?) {
        liveService?.startPreview(context, awemeId, extras)
    }

    fun parseLiveData(extraRawData: String): PreviewConfig {
        return liveService?.getPreviewConfig(extraRawData) ?: PreviewConfig()
    }

    val isLiveRunning: Boolean
        get() = liveService?.isPreviewEnabled ?: false

    fun getLiveController(context: Context): AoLivePreview {
        return liveService!!.getPreviewView(context)
    }
}
