/*
 * Singleton predicate, usable as a (String?) -> Boolean, that is true only for non-null, non-empty
 * strings.
 */
package com.garnomex.biz.user.detail.view

import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object NonEmptyStringPredicate : (String?) -> Boolean {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(param: String?): Boolean {
        // A supported PatchProxy result replaces the check, and both null and empty input give
        // false.
        val proxy = PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 13783)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else !TextUtils.isEmpty(param)
    }
}
