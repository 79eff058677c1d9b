/*
 * Defines the recommend actions, which load or refresh users recommended for a user id, optionally
 * with a title. The view shows the user detail, the recommended users, or an error.
 */
package com.garnomex.biz.user.detail.contract

import com.garnomex.biz.user.UserActionCallbacks
import com.garnomex.biz.user.UserCollectCallbacks
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.lib.net.BCYNetError

interface RecommendContract {

    interface RecommendActions : UserActionCallbacks {

        /**
         * 加载推荐
         */
        fun loadRecommendUsers(userId: Long)

        /**
         * 加载推荐, 带标题
         */
        fun loadRecommendUsersWithTitle(userId: Long,title:String? = null)

        fun refreshRecommendUsers(userId: Long)
    }

    interface RecommendView : UserCollectCallbacks {

        fun showUserDetail(detail: UserDetail?)

        fun showError(error: BCYNetError?)

        fun showRecommendUsers(list: List<RecommendUser>?)

        /**
         * The title defaults to null. Kotlin default arguments declared on an interface apply to
         * calls made through it, and overriding methods may not declare their own.
         */
        fun showRecommendUsersWithTitle(list: List<RecommendUser>?,title:String? = null)
    }
}
