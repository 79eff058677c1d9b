/*
 * Holds two nullable integer block flags, set through the constructor or changed later as mutable
 * properties.
 */
package com.garnomex.biz.user.detailnew.model

class BlockStatus {

    constructor(isBlocked: Int? = null, isBlockedByUser: Int? = null) {
        this.blocked = isBlocked
        this.blockedByUser = isBlockedByUser
    }

    var blocked: Int? = null
    var blockedByUser: Int? = null
}
