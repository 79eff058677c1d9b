/*
 * Formats a count of seconds as minutes and seconds, each padded to at least two digits.
 */
package com.garnomex.commonbiz.feedcore.util

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DurationFormatter {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun formatDuration(second: Int): String {
            val result = PatchProxy.proxy(arrayOf<Any>(second), this, patchRedirect, false, 19473)
            if (result.isSupported) {
                return result.result as String
            }

            // For example, 125 gives 2 and 5, which formats as 02:05. Minutes are not capped, so
            // 6000 gives 100:00.
            val minute = second / 60
            // This shadows the parameter, so the code below sees only the leftover seconds.
            val second = second % 60
            return "${if (minute < 10) "0$minute" else minute}:" +
                    if (second < 10) "0$second" else second.toString()
        }
    }

}
