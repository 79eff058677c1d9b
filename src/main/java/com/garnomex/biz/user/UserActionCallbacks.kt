package com.garnomex.biz.user

/**
 * Has no members; an implementing class takes on no extra obligations.
 */
interface UserActionCallbacks {
}
