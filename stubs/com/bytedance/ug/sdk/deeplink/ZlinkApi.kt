package com.bytedance.ug.sdk.deeplink

/**
 * Stand-in for the UG deep-link SDK's entry point (not served by any registry). An object whose
 * members are @JvmStatic, so both ZlinkApi.x() and ZlinkApi.INSTANCE.x() reach it. Only the members
 * that compiled callers use: the host's clipboard switch, and the clipboard handler, which stays
 * absent because no clipboard module is registered with this stand-in.
 */
object ZlinkApi {
    interface ClipboardHandler {
        fun c()
    }

    private var forbiddenClipboardByHost = true
    private var clipboardHandler: ClipboardHandler? = null

    @JvmStatic
    fun setForbiddenClipboardByHost(forbidden: Boolean) {
        forbiddenClipboardByHost = forbidden
    }

    @JvmStatic
    fun getClipboardHandler(): ClipboardHandler? {
        return if (forbiddenClipboardByHost) null else clipboardHandler
    }
}
