/*
 * Receives the outcome of a user info fetch; UserInfoDomain calls onCompleted when login is
 * needed.
 */
package com.bytedance.awemeopen.domain.user

import com.bytedance.awemeopen.bizmodels.dto.User2

interface UserInfoCallback {
    fun onSuccess(User2: User2)

    fun onFailure(e: Exception?)

    fun onCompleted()
}
