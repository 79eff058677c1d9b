/*
 * Implements ClipboardProvider by forwarding calls to the ClipboardController singleton and holds
 * no state of its own. resetMonitor is the exception and resets ClipboardMonitor instead.
 */
package com.bytedance.ug.sdk.clipboard_handler

import android.content.ClipData
import com.bytedance.ug.sdk.deeplink.ClipboardMatchResult
import com.bytedance.ug.sdk.deeplink.bridge.module.ClipboardProvider

class ClipboardProxy : ClipboardProvider {

    override fun resetClipboardState() {

        ClipboardController.getInstance().resetClipboardState()
    }

    override fun getClipboardResult(type: String): ClipboardMatchResult {

        return ClipboardController.getInstance().getClipboardResult(type)
    }

    override fun parseClipData(data: ClipData?): List<String> {

        return ClipboardController.getInstance().parseClipData(data)
    }

    override fun resetMonitor() {

        // Clears monitor state only; the controller's clipboard state is reset separately through
        // resetClipboardState.
        ClipboardMonitor.reset()
    }
}
