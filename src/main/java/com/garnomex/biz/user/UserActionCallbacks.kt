package com.garnomex.biz.user

/**
 * Callbacks of a user page's parts; the page tells them when the viewer's follow of the user
 * changes. Implementers that do not care keep the default.
 */
interface UserActionCallbacks {
    fun onFollowChanged(followed: Boolean) {
    }
}
