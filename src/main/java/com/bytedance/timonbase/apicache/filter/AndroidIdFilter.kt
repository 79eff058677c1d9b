/*
 * Accepts a call only when its second argument equals the string android_id; shorter or missing
 * argument lists are rejected.
 */
package com.bytedance.timonbase.apicache.filter

import com.bytedance.timonbase.apicache.ApiArgs
import com.bytedance.timonbase.commoncache.filter.Filter

object AndroidIdFilter : Filter<ApiArgs> {

    override fun accept(args: ApiArgs): Boolean {
        val parameters = args.parameters
        if (!parameters.isNullOrEmpty() && parameters.size >= 2) {
            return parameters[1] == "android_id"
        }
        return false
    }
}
