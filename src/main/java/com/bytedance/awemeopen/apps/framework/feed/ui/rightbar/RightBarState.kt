/*
 * Carries the right bar's group state and adds a lateinit supplier for the avatar's top Y.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedGroupState

class RightBarState: FeedGroupState() {
    lateinit var avatarTopY: () -> Int
}
