/*
 * Declares a callback interface with no members, so implementing it adds nothing.
 */
package com.garnomex.biz.user

interface UserDetailCallbacks {
}
