/*
 * Runs the synchronous user info request as an AoPool task, then enqueues a second task. That task
 * passes the ApiResult through handleWithLogin to the matching method of the callback.
 */
package com.bytedance.awemeopen.domain.user

import android.content.Context
import com.bytedance.awemeopen.infra.base.task.AoPool

class UserInfoDomain {

    companion object {
        private const val TAG = "UserInfoDomain"
    }

    fun fetchUserInfo(context: Context, accessToken: String, callback: UserInfoCallback) {
        AoPool.scheduleLambda {
            val response = UserInfoApi.fetchUserInfo(context, accessToken)
            AoPool.enqueueLambda {
                response.handleWithLogin(
                    success = {
                        val profile = this
                        if (profile.user?.secUid.isNullOrEmpty()) {
                            callback.onFailure(Exception("secUid is empty"))
                        } else {
                            callback.onSuccess(profile.user!!)
                        }
                    },
                    fail = { exception, _ ->
                        callback.onFailure(exception)
                    },
                    needLogin = {
                        callback.onCompleted()
                    })
            }
        }
    }
}
