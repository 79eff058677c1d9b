/*
 * Turns follow and unfollow result types into the relationship-state strings kept in
 * IUserService's companion. Each function is a pure lookup and returns an empty string for any
 * result it does not map.
 */
package com.garnomex.commonbiz.service.user.followstate

import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.user.service.UnfollowResType

object FollowStateMapper {

    /**
     * FOLLOW_SUCC and FOLLOW_EACH_OTHER are the only follow results given a state here.
     */
    fun toFollowStateText(followResType: FollowResType):String {
        return when(followResType) {
            FollowResType.FOLLOW_SUCC -> IUserService.STATE_FOLLOWED
            FollowResType.FOLLOW_EACH_OTHER -> IUserService.STATE_FOLLOW_EACH_OTHER
            else -> ""
        }
    }

    fun toUnfollowStateText(unFollowResType: UnfollowResType):String {
        return when(unFollowResType) {
            UnfollowResType.UNFOLLOW_SUCC -> IUserService.STATE_UNFOLLOW
            UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK -> IUserService.STATE_BE_FOLLOWED
            UnfollowResType.UNFOLLOW_SUCC_FOLLOW -> IUserService.STATE_STRANGER
            else -> ""
        }
    }

}
