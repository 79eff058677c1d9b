/*
 * Immutable value holding a user's secUid, follow status code and secret flag, with a fixed-format
 * string form.
 */
package com.bytedance.awemeopen.apps.framework.profile.follow

data class UserFollowModel(val secUid: String, val followStatus: Int, val isSecret: Boolean) {
    override fun toString(): String {
        return "AosUserProfileFollowModel(secUid=$secUid, followStatus=$followStatus, isSecret=$isSecret)"
    }
}
