package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

/** The avatar element's name for its view (the avatar, live ring and follow button). */
typealias AvatarView = AvatarElement2
