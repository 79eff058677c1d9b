/*
 * Holds the details of one action click: the action type, an optional position and item id, and
 * whether it was a double click.
 */
package com.garnomex.commonbiz.widget.utilbar

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ActionClickInfo(
    actionType: String, position: String?, isDoubleClick: Boolean, itemId: String?,
) {
    var actionType: String = actionType
        set(value) {
            // When the patch proxy takes the assignment, actionType keeps its old value.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 22626).isSupported) {
                return
            }
            field = value
        }
    var position: String?
    var isDoubleClick: Boolean
    var itemId: String?

    init {
        this.position = position
        this.isDoubleClick = isDoubleClick
        this.itemId = itemId
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
