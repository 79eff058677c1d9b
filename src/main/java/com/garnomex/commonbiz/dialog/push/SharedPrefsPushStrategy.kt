/*
 * Lets the promo show until it has been shown once, recording that as a boolean in
 * SharedPrefsStore under prefKey. The limit therefore lasts across restarts for as long as that
 * key stays stored. Clicks do nothing beyond the interface default.
 */
package com.garnomex.commonbiz.dialog.push

import com.garnomex.lib.base.sp.SharedPrefsStore
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SharedPrefsPushStrategy @JvmOverloads constructor(
    private val prefKey: String = "push_dialog_showed"
) : PushStrategy {
    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    override fun onShown() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18337).isSupported) return
        SharedPrefsStore.putBoolean2(prefKey, true)
    }

    override fun onNegativeClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18338).isSupported) return
        super.onNegativeClick()
    }

    override fun onPositiveClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18339).isSupported) return
        super.onPositiveClick()
    }

    override fun shouldShow(): Boolean {
        val proxy = PatchProxy.proxy(emptyArray(), this, redirect, false, 18340)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // Before onShown has run, getBoolean2 returns the false default and this yields true;
            // after it has run, the result is false.
            !SharedPrefsStore.getBoolean2(prefKey, false)
        }
    }
}
