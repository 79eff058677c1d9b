package com.garnomex.commonbiz.service.user.request

import com.garnomex.commonbiz.service.user.service.UnfollowResType

/**
 * @description: UnfollowRequest 入参，因为取关有三种类型
 */
class UnfollowRequest (
    val userId :String,
    val unfollowState : UnfollowResType
        )
