/*
 * Collects optional query, paging, limit, ratio and location settings for a feed request. Every
 * field starts null except feedTypes, which starts as a list holding one VideoFeedType.
 */
package com.bytedance.awemeopen.common.feedrequest

import com.bytedance.awemeopen.common.feedtype.FeedType
import com.bytedance.awemeopen.common.feedtype.VideoFeedType

class FeedConfig {
  // query
  var query: String? = null
  var queryTags: List<String>? = null

  // page
  var pageToken: String? = null
  var pageTokens: List<String>? = null
  var pageSize: Int? = null
  var pageIndex: Int? = null

  // 限制
  var retryCount: Int? = null
  var timeoutSeconds: Int? = null
  var maxItems: Int? = null

  // 视频比例
  var ratio: Double? = null

  // 当前位置
  var location: GeoPoint? = null
  var range: ValueRange? = null

  // default support video.
  var feedTypes: List<FeedType> = mutableListOf(VideoFeedType())
}
