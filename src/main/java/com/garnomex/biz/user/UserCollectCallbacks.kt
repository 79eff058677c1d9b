/*
 * Declares an empty callback interface, so implementers take on no methods.
 */
package com.garnomex.biz.user

interface UserCollectCallbacks {
}
