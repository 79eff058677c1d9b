/*
 * Implements FeedType with the fixed type name "photo".
 */
package com.bytedance.awemeopen.common.feedtype

class PhotoFeedType: FeedType {
  override fun getTypeName(): String {
    return "photo"
  }
}
