/*
 * Sends a dislike for one item and routes the result to the callbacks on a DislikeConfig. The
 * access token is read from the config on the calling thread, the blocking request goes through
 * DislikeRepository inside an AoPool scheduled lambda, and result handling is queued again with
 * enqueueLambda.
 */
package com.bytedance.awemeopen.domain.dislike

import android.content.Context
import com.bytedance.awemeopen.bizmodels.saved.SavedStatusResponse
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.util.NetworkUtils

class DislikeReporter {

    fun reportDislike(context: Context, authorId: String, itemId: String, config: DislikeConfig) {

        // With no network, only onStart is invoked and no request or other callback follows.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            config.onStart?.invoke()
            return
        }

        val accessToken = config.tokenSource()

        AoPool.scheduleLambda {
            val dislikeResult: ApiResult<SavedStatusResponse> =
                DislikeRepository.requestDislike(context, authorId, itemId, accessToken)

            AoPool.enqueueLambda {
                dislikeResult.handleWithLogin({
                    // isSaved may be null; null and false both take the failure path with a plain
                    // RuntimeException.
                    if (isSaved == true) {
                        config.doneCallback?.invoke()
                    } else {
                        config.failCallback?.invoke(RuntimeException())
                    }
                }, { throwable, errorMsg ->
                    config.failCallback?.invoke(throwable ?: RuntimeException())
                }, {
                    // on cancel
                    config.onCancel?.invoke()
                })
            }
        }

    }

}
