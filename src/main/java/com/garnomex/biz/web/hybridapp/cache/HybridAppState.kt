/*
 * Holds an app key and its HybridApp together with a stage number, a progress value and a path;
 * the stage starts at STAGE_0.
 */
package com.garnomex.biz.web.hybridapp.cache

import com.garnomex.commonbiz.model.hybrid.HybridApp

class HybridAppState(
    val appKey: String,
    val hybridApp: HybridApp
) {
    companion object {
        const val STAGE_0 = 0
        const val STAGE_1 = 1
        const val STAGE_2 = 2
        const val STAGE_3 = 3
        const val STAGE_4 = 4
    }

    var state: Int = STAGE_0
    var progress: Int = 0
    var path: String? = null
}
