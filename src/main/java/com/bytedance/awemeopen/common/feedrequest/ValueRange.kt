/*
 * Holds a mutable min and max bound plus a label.
 */
package com.bytedance.awemeopen.common.feedrequest

// 拉取范围
class ValueRange {
  var min = 0.0
  var max = 0.0
  var label = ""
}
