/*
 * Holds three nullable flags, so null stays distinct from false. equals, hashCode and toString
 * each first call PatchProxy.proxy with their own id and return its result when it reports
 * isSupported; otherwise they use only these three fields.
 */
package com.garnomex.biz.item.detail.note.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class NoteFocusData(
    var showReportTip: Boolean? = null,
    var isFocus: Boolean? = null,
    var showAppScoreDialog: Boolean? = null
) {
    override fun equals(other: Any?): Boolean {
        // A supported result is cast to Boolean and returned as is, skipping the field comparison
        // below.
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, redirector, false, 6679)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteFocusData) return false

        // Boolean? compared with != means null equals only null; hashCode must stay in step with
        // these same three fields.
        if (showReportTip != other.showReportTip) return false
        if (isFocus != other.isFocus) return false
        if (showAppScoreDialog != other.showAppScoreDialog) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6678)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // Null fields hash to 0. For example, (true, null, null) gives 1231 * 31 * 31 = 1182991.
        var result = showReportTip?.hashCode() ?: 0
        result = 31 * result + (isFocus?.hashCode() ?: 0)
        result = 31 * result + (showAppScoreDialog?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6681)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return "NoteFocusData(showReportTip=$showReportTip, isFocus=$isFocus, showAppScoreDialog=$showAppScoreDialog)"
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
