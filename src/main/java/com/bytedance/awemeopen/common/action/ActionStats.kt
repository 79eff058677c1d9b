package com.bytedance.awemeopen.common.action

/**
 * Counts are nullable; null means no value was given, which differs from zero.
 */
class ActionStats {
  var likeCount: Int? = null
  var shareCount: Int? = null
  var commentCount: Int? = null
}
