/*
 * Tracks one image download: its url, the local path, and an imageStatus value taken from the
 * STATUS_ constants.
 */
package com.garnomex.commonbiz.model.publish

import java.io.Serializable

class ImageDownloadJsModel: Serializable {
    companion object {
        const val STATUS_INIT = 0
        const val STATUS_PROGRESS = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAIL = 3
    }

    var url: String? = null
    var localPath: String? = null
    /**
     * Starts at 0, which equals STATUS_INIT.
     */
    var imageStatus: Int = 0
}
