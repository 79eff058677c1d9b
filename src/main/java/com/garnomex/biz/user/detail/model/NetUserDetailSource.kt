/*
 * Serves user-detail and recommended-user lookups by handing the numeric uid and the callback
 * directly to UserRequests. It adds no transformation or state.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.lib.net.BCYDataCallback

class NetUserDetailSource : UserDetailSource {



    override fun loadUserDetail(uid: Long, callback: BCYDataCallback<UserDetail>) {
        UserRequests.getUserDetail(uid, callback)
    }

    override fun loadRecommendUsers(uid: Long, callback: BCYDataCallback<List<RecommendUser>>) {
        UserRequests.getRecommendedUsers(uid, callback)
    }
}
