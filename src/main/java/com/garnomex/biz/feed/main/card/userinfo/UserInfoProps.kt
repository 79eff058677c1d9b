/*
 * Holds the user data UserInfoBlock renders; all fields are mutable and start null, with certified
 * starting false.
 */
package com.garnomex.biz.feed.main.card.userinfo

import com.garnomex.commonbiz.model.CyxRight

class UserInfoProps {
    var userId: String? = null
    var avatarUrl: String? = null
    var name: String? = null
    var desc: String? = null
    var certified: Boolean = false
    var followState: String? = null
    var rights: List<CyxRight>? = null
}
