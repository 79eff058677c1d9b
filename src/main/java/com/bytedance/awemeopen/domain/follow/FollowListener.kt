/*
 * FollowManager notifies this with the sec uid whose cached follow state changed.
 */
package com.bytedance.awemeopen.domain.follow

interface FollowListener {
  fun onFollowStateChanged(secUid: String)
}
