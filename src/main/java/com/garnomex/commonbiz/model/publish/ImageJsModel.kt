package com.garnomex.commonbiz.model.publish

import java.io.Serializable

/**
 * A picture as the web page's image bridge hands it to the page: picked (key = local path, type,
 * size) and then uploaded (progress 0..1, status 1 in progress / 2 success / 3 failure, uri).
 */
class ImageJsModel : Serializable {
    var imageKey: String? = null
    var imageType: String? = null
    var width: Int = 0
    var height: Int = 0
    var fileSize: Long = 0
    var progress: Double = 0.0
    var imageStatus: Int = 0
    var uri: String? = null
}
