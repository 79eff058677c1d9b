/*
 * Event pairing an aid with a seekTo position; equality compares both.
 */
package com.bytedance.awemeopen.apps.framework.event

data class AosPlayerSeekEvent(
    val aid: String,
    val seekTo: Long
)
