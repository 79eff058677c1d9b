/*
 * Answers user queries by checking against the logged-in user held by the registered LoginService,
 * and by fetching user info through a UserInfoDomain. isDownloaded is an equality check on secUid.
 * startDownload forwards the fetch result to a LoginCallback, mapping each UserInfoCallback event
 * onto one callback method.
 */
package com.bytedance.awemeopen.appserviceimpl.user

import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.service.user.LoginCallback
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.domain.user.UserInfoCallback
import com.bytedance.awemeopen.domain.user.UserInfoDomain

class UserServiceImpl2 : UserService {
    private val userManager = UserInfoDomain()
    /**
     * True when secUid equals the logged-in secUid; a null secUid also matches when there is no
     * login info, since both sides are then null.
     */
    override fun isDownloaded(context: Context, secUid: String?): Boolean =
        secUid == ServiceRegistry.instance.getService(LoginService::class.java)
            .getLoginInfo(context)?.secUid

    override fun startDownload(context: Context, accessToken: String?, callback: LoginCallback) {
        // A null token is sent as an empty string rather than skipping the fetch.
        userManager.fetchUserInfo(context, accessToken.orEmpty(), object : UserInfoCallback {
            override fun onSuccess(userInfo: User2) {
                callback.onSuccess(userInfo)
            }

            override fun onFailure(e: Exception?) {
                // A null exception is replaced with a new Exception, so the callback always
                // receives a non-null value.
                callback.onFailure(e ?: Exception())
            }

            override fun onCompleted() {
                callback.onStart()
            }
        })
    }
}
