/*
 * Implements p by passing the URL to BCYNetworkUtils.executeGet and returning its response string
 * unchanged.
 */
package com.garnomex.commonbiz.abtest.impl

import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.dataplatform.p

class AbNetworkRequester : p {
    override fun a(url: String?): String {
        return BCYNetworkUtils.executeGet(url)
    }
}
