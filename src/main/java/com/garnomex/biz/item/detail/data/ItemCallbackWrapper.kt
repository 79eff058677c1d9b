/*
 * Pass-through LoadCallback for Complex: after the hotfix check, each call goes unchanged to the
 * delegate, giving ItemRepository2 a separate callback object to hand to the remote source.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.commonbiz.model.Complex
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ItemCallbackWrapper(private val delegate: LoadCallback<Complex>) :
    LoadCallback<Complex> {
    /**
     * Null data is forwarded as is; nothing is filtered here.
     */
    override fun onSuccess(data: Complex?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    data
                ), this, changeQuickRedirect, false, 6627
            ).isSupported
        ) {
            return
        }
        delegate.onSuccess(data)
    }

    /**
     * Key and throwable reach the delegate untouched, and either may be null.
     */
    override fun onError(key: String?, t: Throwable?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    key,
                    t
                ), this, changeQuickRedirect, false, 6628
            ).isSupported
        ) {
            return
        }
        delegate.onError(key, t)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
