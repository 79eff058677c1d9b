/*
 * Routes the deep link path /bangumi/list/{bangumiId} to the bangumi detail screen, returning true
 * only when a non-empty id opened it.
 */
package com.garnomex.biz.bangumi

import com.garnomex.biz.bangumi.detail.BangumiDetailActivity
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2

class BangumiDeepLinkHandler: BaseDeepLinkHandler() {

    override fun getRoutes(): Map<String, DeepLinkHandler2> =
        mapOf("/bangumi/list/{bangumiId}" to handler)


    private val handler = DeepLinkHandler2 { context, _, data ->
        var result = false
        // A missing key gives null, which falls through to the false result.
        val bangumiId = data["bangumiId"] as String?
        if (!bangumiId.isNullOrEmpty()) {
            result = true
            BangumiDetailActivity.start(context, bangumiId)
        }
        result
    }

}
