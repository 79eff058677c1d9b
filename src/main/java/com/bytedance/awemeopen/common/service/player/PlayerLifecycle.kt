/*
 * Service contract that turns a nullable Aweme into a PlayRequest, non-null even for a null Aweme.
 */
package com.bytedance.awemeopen.common.service.player

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.infra.base.player.PlayRequest

interface PlayerLifecycle : Service2 {
    // create player
    fun createPlayer(aweme: Aweme?): PlayRequest
}
