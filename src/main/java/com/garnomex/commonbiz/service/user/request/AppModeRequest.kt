package com.garnomex.commonbiz.service.user.request

/**
 * @description: appmode 检测的 request
 */
class AppModeRequest(
    val mode :Int
)
