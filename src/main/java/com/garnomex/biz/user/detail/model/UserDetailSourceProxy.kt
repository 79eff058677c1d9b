/*
 * Delegates both lookups, with arguments and callbacks unchanged, to a NetUserDetailSource created
 * with the proxy. Callers stay bound only to the UserDetailSource interface.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.lib.net.BCYDataCallback

class UserDetailSourceProxy :UserDetailSource {

    private val source = NetUserDetailSource()


    override fun loadUserDetail(uid: Long, callback: BCYDataCallback<UserDetail>) {
        source.loadUserDetail(uid, callback)
    }

    override fun loadRecommendUsers(uid: Long, callback: BCYDataCallback<List<RecommendUser>>) {
        source.loadRecommendUsers(uid, callback)
    }
}
