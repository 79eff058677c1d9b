/*
 * Holds a latitude and longitude pair, both starting at 0.0.
 */
package com.bytedance.awemeopen.common.feedrequest

// 当前位置
class GeoPoint {
  var latitude = 0.0
  var longitude = 0.0
}
