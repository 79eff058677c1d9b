/*
 * Immutable pair of optional invite and recommend counts, both null by default.
 */
package com.garnomex.biz.item.groupask.state

data class GaskSearchRecommendHeader(
        val inviteCount: Int? = null,
        val recommendCount: Int? = null
)
