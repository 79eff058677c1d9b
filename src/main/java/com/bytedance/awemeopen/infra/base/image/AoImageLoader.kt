/*
 * Hands a caller-built image request to the registered image service for display, without setting
 * a target view.
 */
package com.bytedance.awemeopen.infra.base.image

import android.content.Context
import com.bytedance.awemeopen.servicesapi.image.AoImageService
import com.bytedance.bdp.bdpbase.manager.BdpManager

object AoImageLoader {
    /**
     * Resolved on the first loadImage call, not when the object is created.
     */
    private val aoImageService by lazy {
        BdpManager.getInstance().getService(AoImageService::class.java)
    }


    fun loadImage(context: Context, options: ImageRequestBuilder2) {
        aoImageService.display(
            context,
            options.build()
        )
    }
}
