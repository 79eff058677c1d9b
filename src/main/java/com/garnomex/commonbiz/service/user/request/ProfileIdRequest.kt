package com.garnomex.commonbiz.service.user.request

/**
 * @description: profileId 入参
 */
class ProfileIdRequest(
    val userId :String
)
