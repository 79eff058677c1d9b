package com.bytedance.awemeopen.common.service.user

import com.bytedance.awemeopen.bizmodels.dto.User2

/**
 * onSuccess may receive a null user, so check userInfo before using it.
 */
interface LoginCallback {
    /**
     * called when login started.
     */
    fun onStart()

    /**
     * called when login failed.
     */
    fun onFailure(exception: Exception)

    /**
     * called when login completed.
     * @param userInfo user info.
     */
    fun onSuccess(userInfo: User2?)
}
