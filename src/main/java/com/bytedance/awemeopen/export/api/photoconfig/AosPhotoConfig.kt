/*
 * The photo-album switch stays mutable after construction, so callers can change it later.
 */
package com.bytedance.awemeopen.export.api.photoconfig

data class AosPhotoConfig(
    // 是否开启图集能力，默认为true
    var isEnablePhoto: Boolean = true
)
