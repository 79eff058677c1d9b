package com.bytedance.awemeopen.apps.framework.utils

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.infra.base.app.AppHolder

object UserUtils {

    /**
     * The logged-in user has this secUid (the user service compares it with the login info).
     */
    fun isCurrentUser(secUid: String?): Boolean {
        return ServiceRegistry.getService(UserService::class.java).isDownloaded(AppHolder.getApplication(), secUid)
    }

    fun isCurrentUser(user: User2?): Boolean = user != null && isCurrentUser(user.secUid)

    fun isSelf(user: User2?): Boolean = isCurrentUser(user)

    fun getDisplayName(user: User2?): String = user?.nickname.orEmpty()

    fun isPrivateAccount(user: User2?): Boolean = user?.isSecret() == true

    /** A user the viewer has blocked. */
    fun isRestricted(user: User2?): Boolean = user?.isBlocked == true

    /**
     * After an unfollow, another user's private account hides its content again, so the profile
     * is loaded anew.
     */
    fun shouldRefreshUser(secUid: String?, followStatus: Int, isSecret: Boolean): Boolean {
        return isSecret && followStatus == 0 && !isCurrentUser(secUid)
    }
}
