/*
 * Carries an item's comment list and a read-only syncDanmaku flag, false by default.
 */
package com.garnomex.commonbiz.comment

import com.garnomex.commonbiz.model.DetailComment

class ItemCommentList(val itemId: String, val commentList: List<DetailComment>, syncDanmaku: Boolean = false) {
    val syncDanmaku: Boolean = syncDanmaku
}
