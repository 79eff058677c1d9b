/*
 * Runs ShareRemote's synchronous requests as AoPool tasks and hands each result on. The request
 * runs inside scheduleLambda, then its AoThrowableResult, whether success or failure, reaches the
 * callback from a task queued with enqueueLambda.
 */
package com.bytedance.awemeopen.domain.share

import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.support.AoThrowableResult

class ShareApi {
    fun fetchShareCommand(aid: String, callback: (AoThrowableResult<ShareResponse>) -> Unit) {
        AoPool.scheduleLambda {
            val response = ShareRemote.fetchCommand(aid)
            AoPool.enqueueLambda {
                callback(response)
            }
        }
    }

    fun shortenShareUrl(shareUrl: String, callback: (AoThrowableResult<ShortLinkResponse>) -> Unit) {
        AoPool.scheduleLambda {
            val response = ShareRemote.shortenUrl(shareUrl)
            AoPool.enqueueLambda {
                callback(response)
            }
        }
    }
}
