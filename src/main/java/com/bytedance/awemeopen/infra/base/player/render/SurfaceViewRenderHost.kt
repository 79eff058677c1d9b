/*
 * Builds a SurfaceView whose holder callback stores the created Surface on the host. It reports
 * that Surface only through the prepare callback, so pre-render and resume are not notified from
 * this view. Size changes are ignored. When the surface is destroyed, all callbacks are cleared,
 * so a view recreated from the same host needs its callbacks registered again.
 */
package com.bytedance.awemeopen.infra.base.player.render

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

class SurfaceViewRenderHost : SurfaceRenderHost() {

    override fun createView(context: Context): View {
        return createSurfaceView(context)
    }

    fun createSurfaceView(context: Context): SurfaceView {
        return SurfaceView(context).apply {
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    surface = holder.surface
                    callbacks.notifyPrepare(holder.surface)
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    callbacks.clearCallbacks()
                }
            })
        }
    }
}
