/*
 * Lists the states CommentProgress can show: loading, failed, empty and done, where DONE hides the
 * view entirely.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class CommentProgressState {

    ING,
    FAIL,
    EMPTY,
    DONE;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
