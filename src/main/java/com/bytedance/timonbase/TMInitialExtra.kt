package com.bytedance.timonbase

import com.bytedance.upc.UpcConfig

/**
 * meta info of timon process
 */
class TMInitialExtra(
    val versionName: String,
    val timestamp: Long,
    val duration: Long,
    val upcParams: UpcConfig? = null
) {
}
