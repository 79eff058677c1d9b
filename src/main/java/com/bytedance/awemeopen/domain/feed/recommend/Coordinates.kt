/*
 * Two doubles, later sent as latitude (offsetX) and longitude (offsetY).
 */
package com.bytedance.awemeopen.domain.feed.recommend

class Coordinates {
    var offsetX: Double = 0.0  // 横坐标
    var offsetY: Double = 0.0  // 纵坐标
}
