/*
 * Holds a latitude, longitude and address; the coordinates start at zero.
 */
package com.bytedance.awemeopen.common.base.model.location.geo

class GeoLocation {
    var latitude = 0.0
    var longitude = 0.0

    var address = ""
}
