/*
 * Mutable data for CommentBottomDelegate, which accepts every instance; both counts default to
 * zero.
 */
package com.garnomex.biz.item.detail.view.holder

import com.garnomex.commonbiz.model.Complex

data class CommentBottomData(
        var complex: Complex? = null,

        var commentCount: Int = 0,
        var commentListSize: Int = 0
)
