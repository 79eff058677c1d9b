/*
 * Coordinates and a POI list string sent with fetchFeed's POI sort strategy.
 */
package com.bytedance.awemeopen.domain.feed.model

class PoiParams {
    var latitude = 0.0
    var longitude = 0.0
    var carPoiList = ""
}
