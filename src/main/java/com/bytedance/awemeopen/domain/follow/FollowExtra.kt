package com.bytedance.awemeopen.domain.follow

/**
 * The counts a follow request sends along with the item it came from; null means not given.
 */
data class FollowExtra(val likeCount: Int?, val shareCount: Int?, val commentCount: Int?)
