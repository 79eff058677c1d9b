/*
 * Builds a TextureView and wraps its SurfaceTexture in a new Surface when the texture becomes
 * available, storing that Surface on the host. The callbacks then fire in a fixed order,
 * pre-render, prepare and resume, all with the same Surface. On destroy the callbacks are cleared
 * first, then the texture and the stored Surface are released and the field is reset to null.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View

class TextureViewRenderHost : SurfaceRenderHost() {

    override fun createView(context: Context): View {
        return createTextureView(context)
    }

    fun createTextureView(context: Context): TextureView {
        return TextureView(context).apply {
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    Surface(surface).also {
                        this@TextureViewRenderHost.surface = it
                        callbacks.notifyPreRender(it)
                        callbacks.notifyPrepare(it)
                        callbacks.notifyResume(it)
                    }
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                // Returning true tells TextureView that no further rendering will happen into this
                // texture after this call.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    callbacks.clearCallbacks()
                    surface.release()
                    if (this@TextureViewRenderHost.surface != null) {
                        this@TextureViewRenderHost.surface?.release()
                        this@TextureViewRenderHost.surface = null
                    }
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
    }
}
