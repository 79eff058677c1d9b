/*
 * Singleton extending BaseResponse2 that holds two integer constants, 0 and 1.
 */
package com.bytedance.awemeopen.bizmodels.comment

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2

object CommentDefaults : BaseResponse2() {
    const val FLAG_ZERO = 0
    const val FLAG_ONE = 1
}
