/*
 * Defines a callback contract for comic data loads whose four methods all have default bodies, so
 * an implementer overrides only the ones it needs. Each default calls PatchProxy.proxy with the
 * companion's changeQuickRedirect and returns if isSupported; otherwise it does nothing.
 */
package com.garnomex.biz.comic.util.net

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

interface DataCallback<T> {
    fun onSuccess(t: T?) {
        if (PatchProxy.proxy(arrayOf(this, t), null, changeQuickRedirect, true, 4471).isSupported) {
            return
        }
    }

    fun onError(error: String?) {
        if (PatchProxy.proxy(arrayOf(this, error), null, changeQuickRedirect, true, 4473).isSupported) {
            return
        }
    }

    fun onResponse(code: Int, message: T?) {
        if (PatchProxy.proxy(arrayOf(this, code, message), null, changeQuickRedirect, true, 4472).isSupported) {
            return
        }
    }

    fun onFailure(code: Int, message: String?) {
        if (PatchProxy.proxy(arrayOf(this, code, message), null, changeQuickRedirect, true, 4470).isSupported) {
            return
        }
    }

    /**
     * Because this lives in the companion, one value is shared by all implementations.
     */
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
