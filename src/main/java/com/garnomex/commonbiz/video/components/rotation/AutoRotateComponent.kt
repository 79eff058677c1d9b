/*
 * Controls full-screen auto-rotation and follows the system auto-rotate setting. On attach it
 * reads the setting once and registers a RotationObserver, whose listener keeps autoRotateEnabled
 * in step with later changes; detach unregisters it. canAutoRotate passes that flag to the
 * AutoFullScreenComponent base. isOrientationAllowed limits videos whose aspect type is 2 to
 * portrait and leaves every other case to the base rules.
 */
package com.garnomex.commonbiz.video.components.rotation

import android.content.pm.ActivityInfo
import android.os.Handler
import com.garnomex.commonbiz.video.util.getAspectType
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.orientation.AutoFullScreenComponent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AutoRotateComponent : AutoFullScreenComponent() {
    /**
     * True until attachHost reads the setting, and stays true when the host has no activity.
     */
    private var autoRotateEnabled = true
    private var rotationObserver: RotationObserver? = null

    override fun attachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf<Any>(host), this, changeQuickRedirect, false, 21357).isSupported) {
            return
        }
        super.attachHost(host)
        val context = activity

        if (context != null) {
            autoRotateEnabled = RotationObserver.isAutoRotateEnabled(context)
            rotationObserver =
                RotationObserver(context, Handler()).apply {
                    listener =
                        object : RotationObserver.Listener {
                            override fun onRotationEnabled() {
                                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21354).isSupported) {
                                    return
                                }
                                autoRotateEnabled = true
                            }

                            override fun onRotationDisabled() {
                                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21353).isSupported) {
                                    return
                                }
                                autoRotateEnabled = false
                            }
                        }
                }
            rotationObserver?.registerObserver()
        }
    }

    override fun detachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf<Any>(host), this, changeQuickRedirect, false, 21355).isSupported) {
            return
        }
        super.detachHost(host)
        // Unregisters the same observer instance; the next attach builds and registers a new one.
        rotationObserver?.unregisterObserver()
    }

    override fun isOrientationAllowed(orientation: Int): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(orientation), this, changeQuickRedirect, false, 21356)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // Aspect type 2 permits only SCREEN_ORIENTATION_PORTRAIT, so every other orientation
            // request is refused for it.
            if (getAspectType() == 2) {
                orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                super.isOrientationAllowed(orientation)
            }
        }
    }

    override fun canAutoRotate(): Boolean {
        return autoRotateEnabled
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
