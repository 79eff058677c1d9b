/*
 * Header for a comic chapter, holding its update state (UPDATING or COMPLETE) and its chapter
 * order.
 */
package com.garnomex.commonbiz.model

import java.io.Serializable

class ComicChapterHeader : Serializable {
    //当前状态(更新中, 已完结)
    var updateState: Int = UPDATING

    //第几章
    var order: Int? = null

    companion object {
        @JvmField
        val UPDATING = 1
        @JvmField
        val COMPLETE = 2
    }
}
