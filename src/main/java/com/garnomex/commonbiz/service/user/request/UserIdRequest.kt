package com.garnomex.commonbiz.service.user.request

/**
 * @description: userid 入参
 */
class UserIdRequest(
    val userId :String
)
