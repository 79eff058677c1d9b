/*
 * Declares an empty callback interface that imposes no methods on implementers.
 */
package com.garnomex.biz.user

interface UserSettingsCallbacks {
}
