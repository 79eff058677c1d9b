/*
 * Event carrying a selected index for the profile feed of secUid. profileType is nullable, so
 * receivers must handle null.
 */
package com.bytedance.awemeopen.apps.framework.event

import com.bytedance.awemeopen.apps.framework.feed.profile.ProfileFeedState

data class AosProfileFeedSelectedIndexEvent(
    val secUid: String,
    val profileType: ProfileFeedState.ProfileTab?,
    val selectedIndex: Int
)
