/*
 * Implements FeedType with the fixed type name "video".
 */
package com.bytedance.awemeopen.common.feedtype

class VideoFeedType: FeedType{
  override fun getTypeName(): String {
    return "video"
  }
}
