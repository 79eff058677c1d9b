/*
 * Mutable holder with a single path, null until assigned.
 */
package com.bytedance.awemeopen.common.service.user

class DownloadInfo {
    var path: String? = null
}
