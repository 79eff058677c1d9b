/*
 * Enumerates five state constants and holds a nullable static changeQuickRedirect field.
 */
package com.garnomex.commonbiz.widget.loading

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class ProgressState {
    ING, FAIL, DONE, CUSTOM, EMPTY;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
