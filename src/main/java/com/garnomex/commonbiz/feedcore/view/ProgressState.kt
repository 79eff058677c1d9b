package com.garnomex.commonbiz.feedcore.view

import com.meituan.robust.ChangeQuickRedirect

/**
 * The four states FeedProgress.state maps to loading, failure, hidden and custom displays.
 */
enum class ProgressState {
    ING,
    FAIL,
    DONE,
    CUSTOM;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
