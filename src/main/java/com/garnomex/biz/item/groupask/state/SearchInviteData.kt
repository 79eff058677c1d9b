/*
 * Mutable holder for invite search results: total count, recommended users, friend users.
 */
package com.garnomex.biz.item.groupask.state

import com.garnomex.commonbiz.model.InviteUser

class GaskSearchInviteData {
    var totalCount = 0
    var recommendUsers: List<InviteUser>? = null
    var friendUsers: List<InviteUser>? = null
}
