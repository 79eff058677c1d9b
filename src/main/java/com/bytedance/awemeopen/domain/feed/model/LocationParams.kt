/*
 * Latitude and longitude that switch fetchFeed to the location sort strategy.
 */
package com.bytedance.awemeopen.domain.feed.model

class LocationParams {
    var latitude = 0.0
    var longitude = 0.0
}
