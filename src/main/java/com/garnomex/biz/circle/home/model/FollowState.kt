/*
 * Mutable current and previous follow flags, both defaulting to false.
 */
package com.garnomex.biz.circle.home.model

class FollowState(var isFollow: Boolean = false,
                  var isFollowBefore: Boolean = false)
