/*
 * A live avatar is shown only when live preview is available and the user is non-null, has a room
 * id and is not blocked.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live

import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade

object AvatarDisplayChecker {
    fun shouldShowLiveAvatar(user: User2?) =
        LivePreviewFacade.isLiveAvailable() && user != null && user.getHasRoomId() && !user.isBlock
}
