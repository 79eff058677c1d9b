/*
 * Declares asynchronous lookups of a user's detail and of the users recommended for them, both
 * keyed by numeric uid.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.lib.net.BCYDataCallback

interface UserDetailSource {

    fun loadUserDetail(uid: Long, callback: BCYDataCallback<UserDetail>)

    fun loadRecommendUsers(uid: Long, callback: BCYDataCallback<List<RecommendUser>>)

}
