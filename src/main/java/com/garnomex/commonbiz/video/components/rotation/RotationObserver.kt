/*
 * Watches the system auto-rotate setting and tells a listener whether rotation is now on or off.
 * registerObserver subscribes to the ACCELEROMETER_ROTATION settings URI. onChange re-reads the
 * value through isAutoRotateEnabled and calls the matching listener method. unregisterObserver
 * ends the subscription, so the owner should pair each register with an unregister.
 */
package com.garnomex.commonbiz.video.components.rotation

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RotationObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {
    var listener: Listener? = null

    private val resolver: ContentResolver = context.contentResolver

    interface Listener {
        fun onRotationEnabled()
        fun onRotationDisabled()
    }

    override fun onChange(selfChange: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(selfChange), this, changeQuickRedirect, false, 21360).isSupported) {
            return
        }
        super.onChange(selfChange)

        // With no listener set, the change is dropped and the setting is not read.
        listener ?: return

        if (isAutoRotateEnabled(context)) {
            listener?.onRotationEnabled()
        } else {
            listener?.onRotationDisabled()
        }
    }

    fun registerObserver() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21359).isSupported) {
            return
        }
        val uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
        // false for notifyForDescendants limits callbacks to this exact URI.
        resolver.registerContentObserver(uri, false, this)
    }

    fun unregisterObserver() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21361).isSupported) {
            return
        }
        resolver.unregisterContentObserver(this)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * A missing setting is logged and treated as 0, so it reads as disabled; any non-zero
         * value counts as enabled.
         */
        fun isAutoRotateEnabled(context: Context): Boolean {
            return PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 21358).takeIf { it.isSupported }?.result as? Boolean ?: run {
                val rotationCode: Int = try {
                    Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                    0
                }
                rotationCode != 0
            }
        }
    }
}
