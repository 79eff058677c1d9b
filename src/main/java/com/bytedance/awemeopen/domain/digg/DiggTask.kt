/*
 * Holds one pending like or unlike, and runs it when a token arrives through onValue. The
 * repository call runs inside AoPool.scheduleLambda. The reply is handled in a second lambda
 * passed to AoPool.enqueueLambda.
 */
package com.bytedance.awemeopen.domain.digg

import android.content.Context
import com.bytedance.awemeopen.domain.base.listener.StringCallback
import com.bytedance.awemeopen.infra.base.task.AoPool

class DiggTask(
    val context: Context,
    val aid: String,
    val isLike: Boolean,
    val config: DiggConfig,
    val successThen: (String, Boolean) -> Unit
) : StringCallback {
    override fun onValue(t: String) {
        AoPool.scheduleLambda {
            val res = config.diggRepo.invoke(context, aid, t, if(isLike) 1 else 0)
            AoPool.enqueueLambda {
                res.handleWithLogin(
                    success = {
                        if ((isLike && isDigg == 1) || (!isLike && isDigg == 0)) {
                            // The state is recorded and the listeners are notified before the
                            // success hint is shown.
                            successThen.invoke(aid, isLike)
                            config.successHint?.invoke(context, "")
                        } else {
                            config.failureHint?.invoke(context, "")
                        }
                    },
                    fail = { e, code ->
                        config.failureHint?.invoke(context, e?.message ?: "")
                    },
                    needLogin = {
                        config.onComplete?.invoke(context, null)
                    }
                )
            }
        }
    }

}
