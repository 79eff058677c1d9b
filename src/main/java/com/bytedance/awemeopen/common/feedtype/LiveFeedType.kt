/*
 * Implements FeedType with the fixed type name "live".
 */
package com.bytedance.awemeopen.common.feedtype

class LiveFeedType: FeedType {
  override fun getTypeName(): String {
    return "live"
  }
}
