/*
 * Aliases the domain follow listener into this package, adding no members.
 */
package com.bytedance.awemeopen.common.action

import com.bytedance.awemeopen.domain.follow.FollowListener as FollowChangeListener

interface FollowListener : FollowChangeListener
