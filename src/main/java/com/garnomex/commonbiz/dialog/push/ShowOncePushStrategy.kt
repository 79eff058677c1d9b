/*
 * Wraps another strategy and blocks a second promo while one is already up in this process. The
 * flag lives in the companion, so every instance shares it. onShown sets it, and either click
 * clears it before forwarding to the delegate.
 */
package com.garnomex.commonbiz.dialog.push

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ShowOncePushStrategy(private val delegate: PushStrategy?) : PushStrategy {
    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null

        // 进程内共享：弹窗展示期间不再重复弹出
        private var shown: Boolean = false
    }

    override fun onShown() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18317).isSupported) return
        shown = true
        super.onShown()
        delegate?.onShown()
    }

    override fun onNegativeClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18318).isSupported) return
        shown = false
        super.onNegativeClick()
        delegate?.onNegativeClick()
    }

    override fun onPositiveClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18319).isSupported) return
        shown = false
        super.onPositiveClick()
        delegate?.onPositiveClick()
    }

    override fun shouldShow(): Boolean {
        val proxy = PatchProxy.proxy(emptyArray(), this, redirect, false, 18320)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else if (!shown && (delegate?.shouldShow() == true)) {
            true
        } else {
            false
        }
    }

}
