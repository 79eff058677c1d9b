/*
 * Holds one collect action until a token arrives. It then calls config.collectRepo inside
 * AoPool.scheduleLambda and handles the ApiResult in a lambda queued with enqueueLambda. A
 * collectState of 0 counts as success: successThen records the state and resultHandler gets the
 * id. Other states and failures report code 100, and a login-required result calls fallbackHandler
 * with a null request.
 */
package com.bytedance.awemeopen.domain.collect

import android.content.Context
import com.bytedance.awemeopen.domain.base.listener.StringCallback
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.support.AoCodeResult

class CollectRequest(
    val context: Context,
    val aid: String,
    val itemType: Int,
    val action: Boolean,
    val config: CollectConfig,
    val successThen: (String, Boolean) -> Unit
) : StringCallback {

    override fun onValue(t: String) {
        AoPool.scheduleLambda {
            val result = if (action) {
                config.collectRepo(t, itemType, aid, true)
            } else {
                config.collectRepo(t, itemType, aid, false)
            }

            AoPool.enqueueLambda {
                result.handleWithLogin(
                    success = {
                        if (collectState == 0) {
                            successThen(aid, action)
                            config.resultHandler?.invoke(AoCodeResult.success(aid))
                        } else {
                            config.resultHandler?.invoke(AoCodeResult.failure(100))
                        }
                    },
                    fail = { _, _ ->
                        config.resultHandler?.invoke(AoCodeResult.failure(100))
                    },
                    needLogin = {
                        config.fallbackHandler?.invoke(context, null)
                    }
                )
            }
        }
    }
}
