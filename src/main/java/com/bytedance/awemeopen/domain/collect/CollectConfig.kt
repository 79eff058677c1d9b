/*
 * Bundles the functions a collect request calls: token and user suppliers, the network call, and
 * handlers for outcomes and for a missing token or login. The lateinit members must be assigned
 * before CollectManager uses them.
 */
package com.bytedance.awemeopen.domain.collect

import android.content.Context
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.support.AoCodeResult

class CollectConfig {
    lateinit var tokenSource: () -> String
    var fallbackHandler: ((Context, CollectRequest?) -> Unit)? = null
    lateinit var userHolder: () -> String
    var resultHandler: ((AoCodeResult<String>) -> Unit)? = null
    lateinit var collectRepo: (token: String, itemType: Int, aid: String, isCollect: Boolean) -> ApiResult<CollectResult>
}
