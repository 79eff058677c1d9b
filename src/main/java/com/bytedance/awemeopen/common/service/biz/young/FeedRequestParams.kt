/*
 * Mutable request holder whose only field, key, stays null until assigned.
 */
package com.bytedance.awemeopen.common.service.biz.young

class FeedRequestParams {
    var key: String? = null
}
