package com.bytedance.awemeopen.common.action

/**
 * Counts are nullable; null means no value was given, which differs from zero.
 */
class ActionStats {
  var likeCount: Int? = null
  var shareCount: Int? = null
  var commentCount: Int? = null

  // The profile follow button's names for the same source fields (the feed's avatar sets them as counts).
  fun setFromPre(fromPre: Int?) { likeCount = fromPre }
  fun setFromLabel(fromLabel: Int?) { shareCount = fromLabel }
  fun setFromAction(fromAction: Int?) { commentCount = fromAction }
}
