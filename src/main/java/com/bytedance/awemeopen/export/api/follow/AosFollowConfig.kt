/*
 * Holds whether following is enabled, true by default. Both accessors return the same flag.
 */
package com.bytedance.awemeopen.export.api.follow

data class AosFollowConfig(
    val isEnableFollow: Boolean = true
) {
    val isEnabled: Boolean get() = isEnableFollow

    fun isFollowEnabled() = isEnableFollow
}
