/*
 * Carries a user id, a follow result type and optional extra data for a follow request.
 */
package com.garnomex.commonbiz.service.user.request

import android.os.Bundle
import com.garnomex.commonbiz.service.user.service.FollowResType

class FollowRequest @JvmOverloads constructor(
    val userId: String,
    val followState: FollowResType,
    val extraInfo: Bundle? = null
)
