/*
 * Gives a HistoryStore.HistoryCallback whose onSuccess and onError both ignore their argument; the
 * class is open so a subclass can override just one of them.
 */
package com.garnomex.commonbiz.history

import com.garnomex.commonbiz.history.base.HistoryRecordError
import com.garnomex.commonbiz.history.base.HistoryStore
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * INFO: 空实现的回调，忽略结果与错误
 */
open class EmptyHistoryCallback<T> : HistoryStore.HistoryCallback<T> {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun onSuccess(value: T) {}

    override fun onError(error: HistoryRecordError) {
        // Returns early only when PatchProxy reports isSupported; otherwise it falls through, so
        // the error is dropped either way.
        val patchRes = PatchProxy.proxy(arrayOf<Any>(error), this, changeQuickRedirect, false, 19559)
        if (patchRes.isSupported) {
            return
        }
    }
}
