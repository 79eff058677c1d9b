/*
 * Holds the collect switch, which is enabled by default and can be changed after construction.
 */
package com.bytedance.awemeopen.export.api.collect

data class AosCollectConfig(
    var isEnableCollect: Boolean = true
)
