/*
 * Enumerates three comment hint kinds; the companion holds only the patch redirect field.
 */
package com.garnomex.commonbiz.widget.utilbar

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class CommentHintType {

    COMMENT,

    REPLY,

    // “自定义文本”
    CUSTOM;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
