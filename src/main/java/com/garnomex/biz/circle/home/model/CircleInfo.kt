/*
 * Holds a circle's display data. Only followCount and followStatus are var, so they can be updated
 * in place. isOfficial is a nullable String, not a Boolean.
 */
package com.garnomex.biz.circle.home.model

import com.garnomex.commonbiz.model.User

class CircleInfo(val title: String? = null,
                 val intro: String? = null,
                 val cover: String? = null,
                 var followCount: Long = 0,
                 val members: List<User>? = null,
                 val nickName: String? = null,
                 var followStatus: Boolean = false,
                 val id: String? = null,
                 val adminId: Long = 0,
                 val isOfficial: String? = null)
